/*
 * Stand-in for the two servers that the app talks to and that can't be had here: the metal price
 * feed (string metalsync_json_url) and the listings and ads search (the ebay_ads_*_json_url
 * strings). JDK only, on 127.0.0.1 and the port that those strings name. Prices come from
 * stubs/prices.txt, listings from stubs/catalogue.txt; pictures are plain generated squares.
 * Run from the project's root: java stubs/server/stubserver/StubServer.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StubServer {
    public static final int PORT = 8931;
    static final String BASE = "http://127.0.0.1:" + PORT;
    static final Path DIR = Path.of("stubs");

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/metals", exchange -> send(exchange, "application/json", metals()));
        server.createContext("/listings/", exchange -> send(exchange, "application/json",
                listings(exchange.getRequestURI().getRawQuery())));
        server.createContext("/pictures/", exchange -> send(exchange, "image/png",
                picture(exchange.getRequestURI().getPath())));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub server on " + BASE);
    }

    private static void send(HttpExchange exchange, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String> dataLines(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve(file)))
            if (!line.isBlank() && !line.startsWith("#"))
                lines.add(line.trim());
        return lines;
    }

    /**
     * Every metal of the header with its newest price; move and direction against its price
     * before the last change; the date of the newest row that changed any price.
     */
    static String metals() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : dataLines("prices.txt"))
            rows.add(line.split("\\s+"));
        String[] header = rows.get(0);
        int last = rows.size() - 1;

        int changed = last;
        while (changed > 1 && Arrays.equals(rows.get(changed), 2, header.length, rows.get(changed - 1), 2, header.length))
            changed--;

        StringBuilder prices = new StringBuilder();
        for (int m = 2; m < header.length; m++) {
            double price = Double.parseDouble(rows.get(last)[m]);
            double before = price;
            for (int r = last - 1; r > 0 && before == price; r--)
                before = Double.parseDouble(rows.get(r)[m]);
            double move = Math.round((price - before) * 100) / 100.0;
            prices.append(prices.length() == 0 ? "" : ",").append(String.format(
                    "{\"metal\":\"%s\",\"value\":%s,\"direction\":\"%s\",\"move\":%s}",
                    header[m], price, move < 0 ? "down" : "up", move));
        }
        return String.format("{\"updated\":\"%s %s\",\"prices\":[%s]}",
                rows.get(changed)[0], rows.get(changed)[1], prices);
    }

    /**
     * The catalogue's listings that hold every word of the keyword (exact) and those that hold
     * only some of them (similar).
     */
    static String listings(String query) throws IOException {
        String keyword = "";
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith("keyword="))
                keyword = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
        List<String> words = Arrays.asList(keyword.toLowerCase().trim().split("\\s+"));

        StringBuilder exact = new StringBuilder(), similar = new StringBuilder();
        for (String line : dataLines("catalogue.txt")) {
            String[] item = line.split("\\s*\\|\\s*");
            List<String> description = Arrays.asList(item[5].toLowerCase().split("[\\s,()]+"));
            long found = words.stream().filter(description::contains).count();
            StringBuilder list = found == words.size() ? exact : found > 0 ? similar : null;
            if (list != null)
                list.append(list.length() == 0 ? "" : ",").append(item(item));
        }
        return String.format("{\"ExactSearchResultItems\":[%s],\"SimilarSearchResultItems\":[%s],"
                + "\"ImpressionPix\":\"%s/pictures/impression.png\",\"TimeLeftTitle\":\"Time left:\"}",
                exact, similar, BASE);
    }

    private static String item(String[] item) {
        StringBuilder json = new StringBuilder(String.format(
                "{\"ItemID\":\"%s\",\"Description\":\"%s\",\"PictureURL\":\"%s/pictures/%s.png\","
                        + "\"EBayURL\":\"%s/item/%s\",\"TimeLeft\":\"%s\",\"TopRatedSeller\":%s",
                item[0], item[5].replace("\\", "\\\\").replace("\"", "\\\""), BASE, item[0],
                BASE, item[0], timeLeft(item[1]), item[4]));
        if (!item[2].isEmpty())
            json.append(String.format(",\"BuyItNowPrice\":{\"Title\":\"Buy It Now:\",\"Price\":\"$%s\"}", item[2]));
        if (!item[3].isEmpty())
            json.append(String.format(",\"CurrentBidPrice\":{\"Title\":\"Current bid:\",\"Price\":\"$%s\"}", item[3]));
        return json.append("}").toString();
    }

    static String timeLeft(String ends) {
        Duration left = Duration.between(LocalDateTime.now(),
                LocalDateTime.parse(ends, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        if (left.isNegative())
            return "Ended";
        return String.format("%dd %dh %dm", left.toDays(), left.toHoursPart(), left.toMinutesPart());
    }

    /** A plain square in a colour of its own for each picture; the impression image is one pixel. */
    private static byte[] picture(String path) throws IOException {
        int size = path.endsWith("impression.png") ? 1 : 120;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
        for (int x = 0; x < size; x++)
            for (int y = 0; y < size; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

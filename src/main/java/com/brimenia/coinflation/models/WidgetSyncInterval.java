/*
 * Declares the WidgetSyncInterval type with no fields or methods.
 */
package com.brimenia.coinflation.models;

public class WidgetSyncInterval {
}

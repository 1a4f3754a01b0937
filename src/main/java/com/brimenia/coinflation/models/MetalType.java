/*
 * Metal names; JSON metal strings become these through valueOf, which is case-sensitive.
 */
package com.brimenia.coinflation.models;

public enum MetalType { Silver,
						Gold,
						Copper,
						Nickel,
						Zinc,
						Manganese }

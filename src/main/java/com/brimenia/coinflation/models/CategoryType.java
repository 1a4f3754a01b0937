/*
 * Category kinds, matched against parsed category IDs by name, ignoring case.
 */
package com.brimenia.coinflation.models;

public enum CategoryType { Silver,
						   BaseMetal,
						   SilverScrap,
						   GoldScrap }

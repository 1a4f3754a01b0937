/*
 * Weight units; JSON names map here by replacing spaces with underscores, e.g. "Troy Ounce"
 * becomes Troy_Ounce.
 */
package com.brimenia.coinflation.models;

public enum WeightUnit { Troy_Ounce, 
						 Troy_Pound, 
						 Grams,
						 Avoirdupois_Ounce, 
						 Avoirdupois_Pound, 
						 Milligrams, 
						 Grains, 
						 Pennyweight }

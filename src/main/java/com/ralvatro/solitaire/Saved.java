package com.ralvatro.solitaire;

/**
 * Holds one gamesaved row: where a card lies (location), its line and position there, and the
 * card value.
 */
public class Saved {
	String location;
	int line;
	int position;
	int card;
}

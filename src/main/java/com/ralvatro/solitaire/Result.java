package com.ralvatro.solitaire;

/**
 * Holds one gameresults row. id mirrors the _id column.
 */
public class Result {
	
	private static final String TAG = "Result";
	private long id;
	String player;
	int points;
	String game_type;
	
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}


	/**
	 * @return the result
	 */
	public Result getResult() {
		// Returns this same instance, not a copy.
		return this;
	}

	/**
	 * @param player
	 * @param game_type
	 * @param points
	 */
	public void setResult(String player, String game_type, int points) {
		this.player = player;
		this.points = points;
		this.game_type = game_type;
		
	}
	
	  @Override
	  public String toString() {
	    // Anything that shows this object through toString displays only the player.
	    return player;
	  }

}

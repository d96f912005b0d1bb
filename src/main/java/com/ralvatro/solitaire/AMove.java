/*
 * Holds one move as nine public fields that the constructor fills straight from its arguments: a
 * move number, a card ID, source and target strings, source and target x and y values, and a face
 * value.
 */
package com.ralvatro.solitaire;

public class AMove {
    public int movenumber;
    public int card;
    public String source;
    public String target;
    public int sourcex;
    public int sourcey;
    public int targetx;
    public int targety;
    public int face;

    public AMove(int movenumber,
                 int card,
                 String source,
                 String target,
                 int sourcex,
                 int sourcey,
                 int targetx,
                 int targety,
                 int face) {
        this.movenumber = movenumber;
        this.card = card;
        this.source = source;
        this.target = target;
        this.sourcex = sourcex;
        this.sourcey = sourcey;
        this.targetx = targetx;
        this.targety = targety;
        this.face = face;
    }
}

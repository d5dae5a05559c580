/*
 * Plain holder for gained and total points, kept as strings, plus a code.
 */
package com.mivevio.funnations.Others.Models;

public class GainPoint {
    public String gainedPoints;
    public String totalPoints;

    public String code;
}

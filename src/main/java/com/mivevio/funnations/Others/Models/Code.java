/*
 * Plain holder for a single code string.
 */
package com.mivevio.funnations.Others.Models;

public class Code {
    public String code;
}

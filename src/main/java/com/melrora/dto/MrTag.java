/*
 * A tag with a code, a description and a colour as hex text.
 */
package com.melrora.dto;

public class MrTag {
    public String Code;
    public String Description;
    public String HexColor;
}

/*
 * A user's id and short name, both set by the constructor.
 */
package com.melrora.dto;

public class UserInfo {
    public long UserId;
    public String NameWithInitials;

    public UserInfo(long userId, String nameWithInitials) {
        UserId = userId;
        NameWithInitials = nameWithInitials;
    }
}

/*
 * One session: its id, specialist, completion time and user, and release comment.
 */
package com.melrora.dto;

import java.util.Date;

public class ScheduleItem {
    public long ScheduleItemId;
    public String SpecialistNameWithInitials;
    public Date DateCompleted;
    public String UserCompleted;
    public String ReleaseComment;
}

/*
 * Everything about one procedure beyond its list row: the next action and whether it may be done,
 * dispatchers, treatment actions added and those that may be added, schedule items, parameters,
 * tags, release limits, and the balance against a credit limit.
 */
package com.melrora.dto;

import java.util.ArrayList;

public class ProcedureDetails {
    public String ActionName;
    public boolean CanDoAction;
    public ArrayList<String> Dispatchers;
    public ArrayList<ProcedureTreatmentAction> TreatmentActions;
    public ArrayList<TreatmentAction> ApplicableTreatmentActions;
    public ArrayList<ScheduleItem> ScheduleItems;
    public ArrayList<ProcedureParameter> ProcedureParameters;
    public ArrayList<MrTag> Tags;
    public boolean IsMultipleReleasingEnabled;
    public int MaxReleaseCount;
    public String InfoMessage;
    public boolean HasComments;
    /**
     * A boxed Boolean, so it can be null as well as true or false, and unboxing a null value
     * throws NullPointerException.
     */
    public Boolean HasExternalFolioBalanceInfo;
    public boolean IsInfiniteCreditLimit;
    public double CreditLimit;
    public double CurrentBalance;

    /**
     * The server's name for the next action: "Отпустить", "Начать" or "Завершить".
     */
    public String getActionName() {
        return ActionName;
    }
}

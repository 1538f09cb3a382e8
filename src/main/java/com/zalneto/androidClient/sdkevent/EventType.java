/*
 * Holds one tb_eventType row as an event id with its trigger count; DataBaseUtil.selectAllRecord
 * fills it through the two-argument constructor.
 */
package com.zalneto.androidClient.sdkevent;

/**
 * 事件类,成员变量:事件id,事件触发次数
 */
class EventType {

    private String eventID;
    private int eventAmount;

    /**
     * Leaves the id null and the count 0 until the setters run.
     */
    protected EventType() {
    }

    protected EventType(String eventID, int eventAmount) {
        this.eventID = eventID;
        this.eventAmount = eventAmount;
    }

    protected int getEventAmount() {
        return eventAmount;
    }

    protected String getEventID() {
        return eventID;
    }

    protected void setEventAmount(int eventAmount) {
        this.eventAmount = eventAmount;
    }

    protected void setEventID(String et_id) {
        this.eventID = et_id;
    }
}

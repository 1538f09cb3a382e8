package com.zalneto.androidClient.sdkevent;

/** The SDK's event store as the tests see it. */
public class RecordedEvents {
    /** Drops the store of an earlier test's application, so that LedoCore opens this one's. */
    public static void reset() {
        DataBaseUtil.removeSQLitDatabase();
        DBHelper.removeDBHelper();
    }

    /** How often the event was recorded and not yet sent. */
    public static int count(String eventID) {
        return DataBaseUtil.selectEventByID(eventID);
    }
}

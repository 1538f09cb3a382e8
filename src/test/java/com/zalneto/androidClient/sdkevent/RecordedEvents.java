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

    /** Records events, each once, until the store holds this many, with the timer kept out meanwhile. */
    public static void fillTo(int amount) {
        // Under DB_LOCK the sending timer cannot empty the store between a count and the next
        // insert.
        synchronized (DataBaseUtil.DB_LOCK) {
            // Inserts nothing when the store already holds amount or more; each filler has a new
            // ID.
            for (int i = 0; DataBaseUtil.selectEventAmount() < amount; i++) {
                DataBaseUtil.insertEventWithID("filler_" + i, 1);
            }
        }
    }
}

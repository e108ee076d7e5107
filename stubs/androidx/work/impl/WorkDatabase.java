package androidx.work.impl;

import java.util.HashMap;
import java.util.Map;

import model.WorkItem;

/**
 * Stand-in for the work library's database, whose dao is reached as n().h(id) under these
 * shortened names; the real library does not serve those names. It keeps work items in a map.
 */
public class WorkDatabase {
    private final Dao dao = new Dao();

    public Dao n() {
        return dao;
    }

    public static class Dao {
        public final Map<String, WorkItem> items = new HashMap<>();

        public WorkItem h(String id) {
            return items.get(id);
        }
    }
}

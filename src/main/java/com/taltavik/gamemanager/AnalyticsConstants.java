/*
 * Declares four empty nested classes inside one outer constants class.
 */
package com.taltavik.gamemanager;

public class AnalyticsConstants {

    public class Values {
    }

    public class Parameters {
    }

    public class Events {
    }

    public class EventsValues {

    }
}

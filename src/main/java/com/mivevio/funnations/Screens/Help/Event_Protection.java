/*
 * Reuses the whole terms page and changes only its toolbar title and the config field it shows,
 * event_police, which the shared listener renders as HTML.
 */
package com.mivevio.funnations.Screens.Help;

import com.mivevio.funnations.Others.Models.Configs;

/**
 * Event protection policy: the terms page showing the config's event_police field.
 */
public class Event_Protection extends Activity_terms {

    @Override
    protected String PageTitle() {
        return "Event Protection";
    }

    @Override
    protected String PageText(Configs config) {
        return config.event_police;
    }
}

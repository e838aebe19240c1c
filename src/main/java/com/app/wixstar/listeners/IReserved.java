/*
 * Declares one no-argument callback, openScheduleActivity, left wholly to its implementer.
 */
package com.app.wixstar.listeners;

public interface IReserved {
    void openScheduleActivity();
}

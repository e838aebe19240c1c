/*
 * Declares one callback that hands a data string to its implementer.
 */
package com.app.wixstar.listeners;

public interface JsonData {
    void getJsonData(String data);
}

package com.app.wixstar.models;

/**
 * Placeholder held by MapsActivity; it carries no data.
 */
public class MapModel {
}

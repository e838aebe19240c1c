/*
 * Accumulates notification models in arrival order. getNotifications returns the same list that
 * addNotification appends to, not a copy.
 */
package com.app.wixstar.controllers;

import com.app.wixstar.models.NotificationResponseModel;

import java.util.ArrayList;

public class NotificationController {
	private ArrayList<NotificationResponseModel> notifications;
public NotificationController(){
	notifications=new ArrayList<>();
}
	public void addNotification(NotificationResponseModel notification){
        notifications.add(notification);
	}
	public ArrayList<NotificationResponseModel> getNotifications(){
		return notifications;
	}
}

package fr.synonia.nrj.models.events;

/**
 *  An Object sent to the bus when user send a button for "more infos" on app suggestions page
 *
 */
public class AppInfosEvent {
}

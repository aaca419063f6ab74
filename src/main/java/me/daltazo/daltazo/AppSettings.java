package me.daltazo.daltazo;

// Second name for ApiConstants: its static fields (apiVersion, appUrl, client, the parameters...) are the same,
// live fields, so a theme or URL set through one name is read through the other.
public abstract class AppSettings extends ApiConstants {
}

/*
 * Declares an empty public class with no fields or behaviour.
 */
package app.data.model;

public class Placeholder {}

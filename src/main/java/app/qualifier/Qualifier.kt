/*
 * Marker interface that qualifier types implement.
 */
package app.qualifier

interface Qualifier

/*
 * Declares an empty abstract base class with no fields or methods.
 */
package me.daltazo.daltazo;

public abstract class ReservedBaseE
{
}

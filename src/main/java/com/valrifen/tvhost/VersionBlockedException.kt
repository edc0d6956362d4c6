/*
 * Declares an exception that carries no message or cause.
 */
package com.valrifen.tvhost

class VersionBlockedException : Exception()

/*
 * Package-private class with no fields, methods or supertype beyond Object.
 */
package com.cylatro.ghcpatientadr;

class EmptyMarker {
}

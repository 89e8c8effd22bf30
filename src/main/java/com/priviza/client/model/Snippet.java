/*
 * Provides a main method with an empty body, so running it exits at once without output.
 */
package com.priviza.client.model;

public class Snippet {
	public static void main(String[] args) {
	}
}

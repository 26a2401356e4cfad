/*
 * Empty configuration passed when a session is created; it carries no fields.
 */
package com.wellaro.sdk;

public class WellaroSessionConfig {
}

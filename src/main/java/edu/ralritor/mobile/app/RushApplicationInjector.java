/*
 * Assigns a RushApplication's database and worker factory through two static setters that write
 * the instance's fields directly; the class holds no state of its own.
 */
package edu.ralritor.mobile.app;

import edu.ralritor.mobile.data.local.db.RushDatabase;
import edu.ralritor.mobile.injection.MapWorkerFactory;

public abstract class RushApplicationInjector {
  public static void injectDatabase(final RushApplication instance, final RushDatabase database) {
    instance.db = database;
  }

  public static void injectComponent(
      final RushApplication instance, final MapWorkerFactory component) {
    instance.myWorkerFactory = component;
  }
}

package com.weltedex.snrd.core.storage.account;

/**
 * Immutable account identity as stored by saveAccounts.
 */
public class AccountInfo {
  public final String id;

  public final String name;

  public final String email;

  public AccountInfo(String id, String name, String email) {
    this.id = id;
    this.name = name;
    this.email = email;
  }
}

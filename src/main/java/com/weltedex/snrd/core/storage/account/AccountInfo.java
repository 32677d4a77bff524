package com.weltedex.snrd.core.storage.account;

/**
 * Immutable description row of one warrant as stored by saveWarrantDescriptions: its HTML
 * description and a plain-text summary of it.
 */
public class AccountInfo {
  public final String warrantId;

  public final String description;

  public final String descriptionSummary;

  public AccountInfo(String id, String name, String email) {
    this.warrantId = id;
    this.description = name;
    this.descriptionSummary = email;
  }
}

package com.weltedex.snrd.core.storage.account;

/**
 * Immutable description row of one warrant as stored by saveWarrantDescriptions: its HTML
 * description and a plain-text summary of it.
 */
public class WarrantDescription {
  /**
   * All three fields are final and set only in the constructor, with no null checks.
   */
  public final String warrantId;

  public final String description;

  public final String descriptionSummary;

  public WarrantDescription(String warrantId, String description, String descriptionSummary) {
    this.warrantId = warrantId;
    this.description = description;
    this.descriptionSummary = descriptionSummary;
  }
}

package io.moreless.tide2.api.purchase;

import com.l.I.llI_2;

import lI.lll.l.llII;

/**
 * No equals or hashCode is defined, so instances compare by identity.
 */
public final class ProductReference {
  @llI_2(I = "id")
  private final String id;

  public ProductReference(String id) {
    llII.l(id, "id");
    this.id = id;
  }
}

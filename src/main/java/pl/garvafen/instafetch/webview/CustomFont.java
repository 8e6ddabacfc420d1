/*
 * Describes the font an article is rendered in. It is either a family known by name, built by
 * fromFamily, or a custom family backed by font files, built by create with a required regular
 * file and optional bold, italic and bold-italic files that may be null. The fields are final, and
 * getCssFamily gives the name to use in CSS.
 */
package pl.garvafen.instafetch.webview;

public final class CustomFont {
  private final String boldFileName;
  private final String familyName;
  private final boolean custom;
  private final String regularFileName;
  private final String italicFileName;
  private final String boldItalicFileName;

  private CustomFont(
      String family,
      String regularFontFileName,
      String boldFontFileName,
      String italicFontFileName,
      String boldItalicFontFileName) {
    if (family == null || family.length() == 0) {
      throw new IllegalArgumentException("Argument familyName can't be null nor empty.");
    } else if (regularFontFileName == null || regularFontFileName.length() == 0) {
      throw new IllegalArgumentException(
          "Argument regularFontFileName can't be null nor empty.");
    } else {
      familyName = family;
      regularFileName = regularFontFileName;
      boldFileName = boldFontFileName;
      italicFileName = italicFontFileName;
      boldItalicFileName = boldItalicFontFileName;
      custom = true;
    }
  }

  /**
   * Non-custom fonts carry no file names, so every file getter returns null.
   */
  private CustomFont(String familyName) {
    if (familyName == null || familyName.length() == 0) {
      throw new IllegalArgumentException("Argument familyName can't be null nor empty.");
    } else {
      this.familyName = familyName;
      regularFileName = null;
      boldFileName = null;
      italicFileName = null;
      boldItalicFileName = null;
      custom = false;
    }
  }

  public static CustomFont fromFamily(String family) {
    return new CustomFont(family);
  }

  /**
   * Checks the same arguments as the constructor, so an empty family or regular file fails before
   * construction.
   */
  public static CustomFont create(
      String family,
      String regularFontFileName,
      String boldFontFileName,
      String italicFontFileName,
      String boldItalicFontFileName) {
    if (family == null || family.length() == 0) {
      throw new IllegalArgumentException("Argument familyName can't be null nor empty.");
    }
    if (regularFontFileName == null || regularFontFileName.length() == 0) {
      throw new IllegalArgumentException(
          "Argument regularFontFileName can't be null nor empty.");
    }
    return new CustomFont(
        family,
        regularFontFileName,
        boldFontFileName,
        italicFontFileName,
        boldItalicFontFileName);
  }

  public final boolean isCustom() {
    return custom;
  }

  public final String getCssFamily() {
    // Custom families get an "IF" prefix, so "Serif" becomes "IFSerif" and never shares its CSS
    // name with a non-custom family of the same name; other families are returned unchanged.
    if (custom) {
      return "IF" + familyName;
    } else {
      return familyName;
    }
  }

  public final String getRegularFileName() {
    return regularFileName;
  }

  public final String getBoldFileName() {
    return boldFileName;
  }

  public final String getItalicFileName() {
    return italicFileName;
  }

  public final String getBoldItalicFileName() {
    return boldItalicFileName;
  }
}

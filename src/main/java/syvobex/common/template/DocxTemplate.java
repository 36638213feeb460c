package syvobex.common.template;

/**
 * The .docx package that DocxMathIO.writeMathToDocx fills in: a zip, base64 encoded, with
 * [Content_Types].xml, _rels/.rels and word/document.xml. The document holds one display formula
 * (m:oMathPara) whose single &lt;m:oMath&gt; element is replaced by the converted OMML.
 */
public final class DocxTemplate {

  /**
   * The template zip in base64. Its word/document.xml is ASCII and declares the w and m prefixes
   * on w:document.
   */
  public static final String base64Docx = "UEsDBBQACAgIAAAAIQAAAAAAAAAAAAAAAAATAAAAW0NvbnRlbnRfVHlwZXNdLnhtbH2QuQ7CMAyG"
      + "X6XKiqgRAwOiLMAKDLyAlbptRC7FLsfbk3INCBjt//gsLw7XSFxcnPVcqU4kzgFYd+SQyxDJZ6UJ"
      + "yaHkMbUQUR+xJZhOJjPQwQt5GcvQoZaLNTXYWyk2l7xmE3ylEllWxephHFiVwhit0ShZh5OvPyjj"
      + "J6HMybuHOxN5lA0KvhIG5TfgmdudKCVTU7HHJFt02QXnkGqog+5dTpb/a77cGZrGaHrnh7aYgiZm"
      + "41tny7fi0PjX/XB/9/IGUEsHCPdLgHXCAAAAdgEAAFBLAwQUAAgICAAAACEAAAAAAAAAAAAAAAAA"
      + "CwAAAF9yZWxzLy5yZWxzjc87DgIhEAbgqxAOsLNaWBigstnWeAECwyMujwwY9fZSWKzGwnLmn3x/"
      + "Rpxx1T2W3EKsjT3Smpvkofd6BGgmYNJtKhXzSFyhpPsYyUPV5qo9wn6eD0BbgyuxNdliJafF7ji7"
      + "PCv+YxfnosFTMbeEuf+o+LoYsiaPXfJ7IQv2vZ4Gy0EJ+HhRvQBQSwcIYXsvQ4kAAADyAAAAUEsD"
      + "BBQACAgIAAAAIQAAAAAAAAAAAAAAAAARAAAAd29yZC9kb2N1bWVudC54bWyNUEkOwjAM/ArqA3DF"
      + "gUMUcuKK1C+ENF2kOo4cVym/pykFxI3LjMfL2LLOqiU3ow9yWHAKSeVLNYhEBZDc4NGmI0Uf1lpH"
      + "jFZWyT1k4jYyOZ/SGHqc4FTXZ0A7hmq3wX9sqOtG56/7AW8TGSqjs7pT+ygcjUZFtzXdWLYfUQIu"
      + "IGbRUKggb7g3wM8cbFZZJe+kYdgSrx3wfYJ5AlBLBwiuyn4bmwAAABEBAABQSwECFAAUAAgICAAA"
      + "ACEA90uAdcIAAAB2AQAAEwAAAAAAAAAAAAAAAAAAAAAAW0NvbnRlbnRfVHlwZXNdLnhtbFBLAQIU"
      + "ABQACAgIAAAAIQBhey9DiQAAAPIAAAALAAAAAAAAAAAAAAAAAAMBAABfcmVscy8ucmVsc1BLAQIU"
      + "ABQACAgIAAAAIQCuyn4bmwAAABEBAAARAAAAAAAAAAAAAAAAAMUBAAB3b3JkL2RvY3VtZW50Lnht"
      + "bFBLBQYAAAAAAwADALkAAACfAgAAAAA=";

}

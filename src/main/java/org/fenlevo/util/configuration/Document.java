package org.fenlevo.util.configuration;

/** A source document that configuration nodes are read from. */
class Document {
    /** The name of the document, for example a file path or a URL. */
    final String name;

    /** The document contents. */
    final String contents;

    /**
     * The contents are the full text read from the source. The name prefixes error messages.
     */
    Document(String name, String contents) {
        this.name = name;
        this.contents = contents;
    }
}

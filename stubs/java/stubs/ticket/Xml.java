// Part of the stand-in for the XML-RPC ticket backend: builds the small XML documents it answers.
package stubs.ticket;

final class Xml {
	private final StringBuilder sb = new StringBuilder();

	Xml open(String tag) {
		sb.append('<').append(tag).append('>');
		return this;
	}

	Xml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	Xml el(String tag, String value) {
		String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		open(tag).sb.append(v);
		return close(tag);
	}

	String doc() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + sb + "</root>";
	}
}

package obvaza.factbook.midp;

/** A topic reference made of path parts, a label and a target node;
* two keys are equal when their first parts are equal.
*/
public class TopicKey {
	private String [] parts;
	private String label;
	private InfoNode target;
	
	public void setParts(String [] parts) {
		this.parts = parts;
	}

	public String [] getParts() {
		return parts;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setTarget(InfoNode target) {
		this.target = target;
	}
	
	public InfoNode getTarget() {
		return target;
	}
	
	/**
	 * Null parts on both sides also count as equal; label and target are ignored. Non-null parts
	 * must have a non-null first element.
	 */
	public final boolean equals(Object obj) {
		if (obj != null && obj instanceof TopicKey) {
			TopicKey k = (TopicKey)obj;
			if ((k.parts == null && parts == null) ||
				(k.parts != null && parts != null) && k.parts[0].equals(parts[0])) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Base for every warrant action: it holds the warrant id, the action date and an optional id. It
 * converts an action to and from bytes with Java object serialization. toBytes writes the whole
 * object, subclass fields included, and fromBytes reads it back as that same subclass.
 */
package com.weltedex.snrd.entities.model.actions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

public class WarrantAction implements Serializable {

	private final String _warrantId;
	private final Calendar _actionDate;
	/**
	 * The constructor does not set it, so it stays null until setId is called; it is included in
	 * the serialized bytes.
	 */
	private String _id;

	public WarrantAction(String warrantId, Calendar actionDate) {
		_warrantId = warrantId;
		_actionDate = actionDate;
	}

	public Calendar getActionDate() {
		return _actionDate;
	}

	public String getId() {
		return _id;
	}

	public String getWarrantId() {
		return _warrantId;
	}

	public byte[] toBytes() throws IOException {
		byte[] result = null;

		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutput out = new ObjectOutputStream(baos)) {

			out.writeObject(this);
			result = baos.toByteArray();
		}

		return result;
	}
	
	private static final long serialVersionUID = 6506662708472206865L;

	public void setId(String id) {
		_id = id;
	}
	
	public static WarrantAction fromBytes(byte[] rcd) throws IOException, ClassNotFoundException {
		WarrantAction result;
		try (ByteArrayInputStream bais = new ByteArrayInputStream(rcd);
			ObjectInput in = new ObjectInputStream(bais);){
			// Throws ClassCastException if the bytes hold an object that is not a WarrantAction.
			result = (WarrantAction) in.readObject();
		}					
		return result;
	}
}

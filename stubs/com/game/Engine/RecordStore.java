// Stands in for the missing runtime com.game.Engine: MIDP record stores kept as files in the app's files dir.
package com.game.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * One file "rms_&lt;name&gt;" per store: int nextId, int count, then per record int id, int length, bytes.
 * Ids start at 1 and are never reused; every change is written at once.
 */
public class RecordStore
{
	private final File file;
	private int nextId = 1;
	private final TreeMap<Integer, byte[]> recs = new TreeMap<Integer, byte[]>();

	private RecordStore(File f)
	{
		file = f;
	}

	public static RecordStore openRecordStore(String name, boolean create) throws Exception
	{
		RecordStore rs = new RecordStore(new File(Manager.m_midp.getFilesDir(), "rms_" + name));
		if (rs.file.exists())
		{
			DataInputStream in = new DataInputStream(new FileInputStream(rs.file));
			try
			{
				rs.nextId = in.readInt();
				for (int n = in.readInt(); n > 0; n--)
				{
					int id = in.readInt();
					byte[] d = new byte[in.readInt()];
					in.readFully(d);
					rs.recs.put(id, d);
				}
			}
			finally
			{
				in.close();
			}
		}
		else if (create)
			rs.save();
		else
			throw new Exception("record store not found: " + name);
		return rs;
	}

	private void save() throws Exception
	{
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try
		{
			out.writeInt(nextId);
			out.writeInt(recs.size());
			for (Map.Entry<Integer, byte[]> e : recs.entrySet())
			{
				out.writeInt(e.getKey());
				out.writeInt(e.getValue().length);
				out.write(e.getValue());
			}
		}
		finally
		{
			out.close();
		}
	}

	private byte[] rec(int id) throws Exception
	{
		byte[] d = recs.get(id);
		if (d == null)
			throw new Exception("invalid record id " + id);
		return d;
	}

	public int getNumRecords()
	{
		return recs.size();
	}

	public int addRecord(byte[] d, int off, int len) throws Exception
	{
		int id = nextId++;
		recs.put(id, copy(d, off, len));
		save();
		return id;
	}

	public void setRecord(int id, byte[] d, int off, int len) throws Exception
	{
		rec(id);
		recs.put(id, copy(d, off, len));
		save();
	}

	/** A copy, or null when the record is empty. */
	public byte[] getRecord(int id) throws Exception
	{
		byte[] d = rec(id);
		return d.length == 0 ? null : d.clone();
	}

	public int getRecord(int id, byte[] buf, int off) throws Exception
	{
		byte[] d = rec(id);
		System.arraycopy(d, 0, buf, off, d.length);
		return d.length;
	}

	public void closeRecordStore()
	{
	}

	private static byte[] copy(byte[] d, int off, int len)
	{
		byte[] r = new byte[len];
		if (len > 0)
			System.arraycopy(d, off, r, 0, len);
		return r;
	}
}

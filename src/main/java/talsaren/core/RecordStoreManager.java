package talsaren.core;

import java.io.InputStream;

import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/** 
 * RecordStoreManager.java:  a system for parsing records in RMS. Allows
 * client to write/read records of typed content, and high-level
 * containers for scene files.
 *
 * Records are stored as:
 *
 * <type as 3 char string>:<key>:<contents of varying size>
 *
 */
public final class RecordStoreManager
{
	/**
	 * Closes the store and drops all loaded definitions.
	 */
	public final void release()
	{
		// Close errors are ignored so that release always clears its state. Any later use of this
		// manager will fail on the nulled fields.
		try
		{
			closeStore();
		}
		catch( Exception e)
		{
		}
		if (records != null)
		{
			records.clear();
		}
		store = null;
		storeName = null;
		records = null;
		meshes = null;
		descriptors = null;
		objects = null;
		textures = null;
	}

	/**
	 * Constructor (public use)..
	 *
	 * @param openStoreName - name of record store in RMS
	 * @exception RecordStoreException
	 */
	public RecordStoreManager( talsarenMIDletBase midletbase, String openStoreName) throws RecordStoreException
	{
		midlet = midletbase;
		storeName = openStoreName;
		this.vendorName = null;
		this.authMode = null;

		openStore();

		try
		{
			loadRecords();
		}
		catch( Exception e)
		{
			midlet.errorLog+= "\nParse RMS FAILED "+e;
		}
	}

	/**
	 * Loads all container definitions from RMS. Only reads definitions,
	 * not the actual resource data.
	 * 
	 * @exception RecordStoreException
	 */
	private void loadRecords() throws RecordStoreException
	{
		talsaren.data.AnimationResource tempMesh = null;
		BentVector vecMeshes = new BentVector();
		BentVector vecMeshDescs = new BentVector();
		BentVector vecObjs = new BentVector();
		BentVector vecTextures = new BentVector();

		// -----------------------
		// iterate records once
		// -----------------------
		Object[] entries = null;
		int r;
		// Record ids are read as 1..getNumRecords(). This assumes no record was ever deleted,
		// since the ids would then stop being contiguous.
		for( r=1; r<=store.getNumRecords(); r++)
		{
			entries = parseRecord( store.getRecord( r));
			// Each record's "type:key:" prefix is added in record-id order, so list position i
			// matches record id i+1. indexOfKey depends on that.
			records.add( entries[0]+":"+entries[1]+":");
			if( entries[0] != null && ((String)entries[0]).equals( "BSA"))
			{
				// The follow-on records are still visited by the outer loop. Their contents have
				// no ':' at index 3, so parseRecord gives them a null type and they match no
				// branch.
				String[] meshEntry = new String[8];
				meshEntry[0] = (String)entries[1];
				// A BSA header is followed by seven plain records, in order: name, int, string,
				// int, int, int, and the text "true" or anything else.
				meshEntry[1] = new String( store.getRecord( r+1));
				meshEntry[2] = new String( store.getRecord( r+2));
				meshEntry[3] = new String( store.getRecord( r+3));
				meshEntry[4] = new String( store.getRecord( r+4));
				meshEntry[5] = new String( store.getRecord( r+5));
				meshEntry[6] = new String( store.getRecord( r+6));
				meshEntry[7] = new String( store.getRecord( r+7));
				boolean hi = false;
				if ( meshEntry[7].equals( "true"))
				{
					hi = true;
				}
				tempMesh = new talsaren.data.AnimationResource( 
					789, meshEntry[1], meshEntry[0],
					Integer.parseInt( meshEntry[2]),
					meshEntry[3],
					Integer.parseInt( meshEntry[4]),
					Integer.parseInt( meshEntry[5]),
					Integer.parseInt( meshEntry[6]),
					hi
					);

				vecMeshes.add( tempMesh);
			}
			else if( entries[0] != null && ((String)entries[0]).equals( "BSM"))
			{
				try
				{
					// A BSM header is followed by a name record and an int record. A parse failure
					// here is logged and skips only this descriptor.
					String[] meshEntry = new String[3];
					meshEntry[0] = (String)entries[1];
					meshEntry[1] = new String( store.getRecord( r+1));
					meshEntry[2] = new String( store.getRecord( r+2));

					vecMeshDescs.add( new talsaren.data.SkinnedMeshResource( 
						789, meshEntry[1], meshEntry[0],
						 Integer.parseInt( meshEntry[2])
						));
				}
				catch( Exception mesherr)
				{
					midlet.errorLog+= "\nCan! add BSMeshDesr: "+mesherr;
				}
			}
			else if( entries[0] != null && ((String)entries[0]).equals( "BSO"))
			{
				String[] meshEntry = new String[4];
				meshEntry[0] = (String)entries[1];
				meshEntry[1] = new String( store.getRecord( r+1));
				meshEntry[2] = new String( store.getRecord( r+2));
				meshEntry[3] = new String( store.getRecord( r+3));

				vecObjs.add( new talsaren.data.Resource( 
					789, meshEntry[1], meshEntry[0],
					Integer.parseInt( meshEntry[2]),
					Integer.parseInt( meshEntry[3])
					));
			}
			else if( entries[0] != null && ((String)entries[0]).equals( "BST"))
			{
				// A BST header is followed by a name and an int. The name is passed as both the
				// second and fifth constructor arguments.
				String[] texEntry = new String[3];
				texEntry[0] = (String)entries[1];
				texEntry[1] = new String( store.getRecord( r+1));
				texEntry[2] = new String( store.getRecord( r+2));

				vecTextures.add( 
					new talsaren.data.Image2DResource( 
						789, texEntry[0], texEntry[1], Integer.parseInt( texEntry[2]), texEntry[1]
						)
					);
			}
		}

		meshes = new talsaren.data.AnimationResource[vecMeshes.size()];
		descriptors = new talsaren.data.SkinnedMeshResource[vecMeshDescs.size()];
		objects = new talsaren.data.Resource[vecObjs.size()];
		textures = new talsaren.data.Image2DResource[vecTextures.size()];
		for( int i=0; i<vecMeshes.size(); i++)
		{
			meshes[i] = (talsaren.data.AnimationResource)vecMeshes.get( i);
		}
		for( int i=0; i<vecMeshDescs.size(); i++)
		{
			descriptors[i] = (talsaren.data.SkinnedMeshResource)vecMeshDescs.get( i);
		}
		for( int i=0; i<vecObjs.size(); i++)
		{
			objects[i] = (talsaren.data.Resource)vecObjs.get( i);
		}
		for( int i=0; i<vecTextures.size(); i++)
		{
			textures[i] = (talsaren.data.Image2DResource)vecTextures.get( i);
		}
	}

	/**
	 * Closes the record store, logging a failure.
	 */
	public final void closeStore()
	{
		try
		{
			store.closeRecordStore();
			store.closeRecordStore();
		}
		catch( Exception closeErr)
		{
			midlet.errorLog+= "\nCAN'T CLOSE STORE? "+closeErr;
		}
	}

	/**
	 * Opens the record store, logging failures.
	 */
	private void openStore()
	{
		try
		{
			// With no vendor or auth mode it opens or creates this suite's own store, writable by
			// others. Given all three, it opens another suite's store. Any other mix opens
			// nothing.
			if( storeName!=null && vendorName==null && authMode==null)
			{
				store = RecordStore.openRecordStore( 
					this.storeName,
					true,
					RecordStore.AUTHMODE_ANY,
					true
					);
			}
			else if( storeName!=null && vendorName!=null && authMode!=null)
			{
				store = RecordStore.openRecordStore(
					this.storeName,
					this.vendorName,
					this.authMode
					);
			}
		}
		catch( RecordStoreFullException e)
		{
			e.printStackTrace();
		}
		catch( RecordStoreNotFoundException rnfe)
		{
			midlet.errorLog+= 
				"\nCould not open record store[ "
				+storeName+", "+vendorName+", "+authMode+"]";
			System.out.println( 
				"Could not open record store[ "
				+storeName+", "+vendorName+", "+authMode+"]");
			rnfe.printStackTrace();
		}
		catch( RecordStoreException rse)
		{
			rse.printStackTrace();
			midlet.errorLog+= 
				"\nCould not open record store[ "
				+storeName+", "+vendorName+", "+authMode+"]";
		}
	}

	// PARSE FOR RMS RETRIEVAL
	private Object[] parseRecord( byte[] from)
	{
		Object[] returnValue = new Object[3];
		int i;
		String type = null;
		String key = null;
		String buff = "";
		byte[] data = null;
		// extract data container type
		if( from != null)
		{
			// A typed record needs at least 4 bytes and a ':' (0x3A) at index 3, so the type is
			// exactly three chars. Anything else comes back as {null, null, null}.
			if( from.length>=4 && from[3]==0x3A)
			{
				// extract data type
				for( i=0; i<from.length; i++)
				{
					if( type == null)
					{
						// parse type
						if( (char)from[i] == ':')
						{
							type = buff;
							buff = "";
						}
						else
						{
							buff = buff+((char)from[i]);
						}
					}
					else if( key == null)
					{
						// parse key
						if( (char)from[i] == ':')
						{
							// buff is not reset here, so the key text is not used further. The
							// next byte after this colon triggers the data copy.
							key = buff;
						}
						else
						{
							buff = buff+((char)from[i]);
						}
					}
					else
					{
						// The data copy starts one byte after the key's closing colon. With
						// "INT:k::5" the data is ":5", which is why the number parsers below drop
						// the first char.
						data = new byte[from.length-i];
						i = from.length;
					}
				}
				// did we find the data?
				if( data != null)
				{
					for( i=0; i<data.length; i++)
					{
						// Copies the last data.length bytes of the record, which are the bytes
						// after the prefix.
						data[i] = from[(from.length-data.length)+i];
					}
					// capture data
					returnValue[0] = type;
					returnValue[1] = key;
					if( type.equals( "STR"))
					{
						// use string
						returnValue[2] = new String( data);
					}
					else if(
						type.equals( "IMG") || type.equals( "M3G")
						|| type.equals( "MID") || type.equals( "MP3")
						|| type.equals( "BSA") || type.equals( "BSM")
						|| type.equals( "BSO") || type.equals( "BST")
					)
					{
						returnValue[2] = data;
					}
					else if( type.equals( "DBL"))
					{
						String temp = new String( data);
						temp = temp.substring( 1);
						returnValue[2] = new Double( Double.parseDouble( temp));
					}
					else if( type.equals( "FLT"))
					{
						String temp = new String( data);
						temp = temp.substring( 1);
						returnValue[2] = new Float( Float.parseFloat( temp));
					}
					else if( type.equals( "INT"))
					{
						String temp = new String( data);
						temp = temp.substring( 1);
						returnValue[2] = new Integer( Integer.parseInt( temp));
					}
					else if( type.equals( "BOO"))
					{
						String temp = new String( data);
						temp = temp.substring( 1);
						if( temp.equals( "true"))
						{
							returnValue[2] = new Boolean( true);
						}
						else
						{
							returnValue[2] = new Boolean( false);
						}
					}
				}
				else
				{
					returnValue[0] = type;
					returnValue[1] = key;
				}
			}
		}
		return returnValue;
	}

	/**
	 * Retrieve a data container by type and key.
	 *
	 * @param type string that corresponds to returned type desired
	 * @param key string name of container
	 * @return the object found. null if none found.
	 */
	public final Object readValue( String type, String key)
	{
		int holderIndex = indexOfKey( type, key);
		byte[] data = null;
		Object holder = null;
		if( holderIndex > -1)
		{
			try
			{
				openStore();
				// openStore reopens the same store each time. RMS counts opens, and closeStore
				// closes twice to balance the open made on construction plus one more.
				data = store.getRecord( holderIndex);
			}
			catch( Exception e)
			{
				return null;
			}
			// skip "type:key::"
			int start = type.length()+key.length()+3;

			byte[] d = new byte[data.length-start];
			int i;
			for( i=0; i<d.length; i++)
			{
				d[i] = data[i+start];
			}
			data = d;

			if( type.equals( "STR"))
			{
				holder = new String( data);
			}
			else if( type.equals( "IMG") || type.equals( "MP3") || type.equals( "MID"))
			{
				holder = data;
			}
			else if( type.equals( "M3G"))
			{
				try
				{
					// A failed M3G load leaves holder null, which the caller sees as "not found".
					holder = Loader.load( data, 0);
				}
				catch( Exception loadErr) {}
			}
			else if( type.equals( "DBL"))
			{
				holder = new Double( Double.parseDouble( new String( data)));
			}
			else if( type.equals( "FLT"))
			{
				holder = new Float( Float.parseFloat( new String( data)));
			}
			else if( type.equals( "INT"))
			{
				holder = new Integer( Integer.parseInt( new String( data)));
			}
			else if( type.equals( "BOO"))
			{
				String temp = new String( data);
				if( temp.equals( "true"))
				{
					holder = new Boolean( true);
				}
				else
				{
					holder = new Boolean( false);
				}
			}
		}
		return holder;
	}

	/**
	 * writeValue
	 *
	 * @param type - type desired
	 * @param key - key desired
	 * @param raw_data - a String for STR, BOO, INT, FLT and DBL, a
	 * java.io.InputStream for IMG, M3G, MP3 and MID.
	 */
	public final void writeValue( String type, String key, Object raw_data) throws Exception
	{
		int i;
		// Records are written as "type:key:" then ':' then payload. The extra colon matches the
		// one skipped in readValue and parseRecord.
		String prefix = type+":"+key+":";
		int holderIndex = indexOfKey( type, key);
		byte[] bufferA = prefix.getBytes();
		byte[] bufferB = null;

		if(
			type.equals( "STR") || type.equals( "BOO")
			|| type.equals( "INT")
			|| type.equals( "FLT") || type.equals( "DBL")
		)
		{
			//
			// STR, BOOL, INT, FLT, DBL cases
			//
			bufferB = ((String)raw_data).getBytes();
		}
		else if( 
			type.equals( "IMG") || type.equals( "M3G")
			|| type.equals( "MP3") || type.equals( "MID")
		)
		{
			//
			// IMG, M3G, MP3, MID - read from java.io.InputStream
			//
			InputStream temp_inputstream = (InputStream)raw_data;
			// Only the bytes available() reports are stored. A stream that reports less than its
			// full length is truncated.
			int available = temp_inputstream.available();
			bufferB = new byte[available];
			int got = 0, n = 0;
			while( got < available && (n = temp_inputstream.read( bufferB, got, available-got)) > 0)
			{
				got += n;
			}
		}

		byte[] finalBuffer = new byte[bufferA.length+bufferB.length+1];
		for( i=0; i<finalBuffer.length; i++)
		{
			if( i < bufferA.length)
			{
				finalBuffer[i] = bufferA[i];
			}
			else if( i == bufferA.length)
			{
				finalBuffer[i] = (byte)0x3A;
			}
			else
			{
				finalBuffer[i] = bufferB[i-bufferA.length-1];
			}
		}

		openStore();
		// This rejects the write when the record is larger than the free space the store reports.
		if( finalBuffer.length > store.getSizeAvailable())
		{
			throw new RecordStoreFullException();
		}
		else if( holderIndex > -1)
		{
			openStore();
			try
			{
				// the key is already listed at this record id
				store.setRecord( holderIndex, finalBuffer, 0, finalBuffer.length);
			}
			catch( Exception e)
			{
				throw( e);
			}
		}
		else
		{
			try
			{
				openStore();
				store.addRecord( finalBuffer, 0, finalBuffer.length);
				// Appending only after addRecord succeeds keeps records in step with the new,
				// highest id.
				records.add( prefix);
			}
			catch( Exception e)
			{
				throw( e);
			}
		}
	}

	/**
	 * Index of key within entire scope of RMS.
	 *
	 * @param type - type string (3 chars) used to identify the kind
	 * of container desired.
	 * @return record id of the first container where key & type match, -1 if none
	 */
	public final int indexOfKey( String type, String key)
	{
		// Matching ignores case, so "str:Name:" matches a record listed as "STR:Name:". The first
		// match wins.
		String mustMatch = type+":"+key+":";
		for( int i=0; i<records.size(); i++)
		{
			if( records.get( i) != null
				&& (((String)records.get( i))).equalsIgnoreCase( mustMatch))
			{
				// Record ids start at 1, so list position i maps to id i+1.
				return i+1;
			}
		}
		return -1;
	}

	/**
	 * Amount of RMS allocation left.
	 *
	 * @return the free space in bytes
	 */
	public final int availableSize()
	{
		int a = 0;

		try
		{
			openStore();
			a = store.getSizeAvailable();
		}
		catch( Exception e) {}

		return a;
	}

	/**
	 *
	 * @return an array of parsable BSMeshDescriptors out of RMS
	 */
	public final talsaren.data.SkinnedMeshResource[] getDescriptors()
	{
		return descriptors;
	}

	/**
	 *
	 * @return an array of parsable BSTexture out of RMS
	 */
	public final talsaren.data.Image2DResource[] getTextures()
	{
		return textures;
	}

	/**
	 * loadModels - loads the M3G objects stored three records after
	 * the "BSM" entry of the given name.
	 *
	 * @return array of loaded Object3Ds
	 */
	public final Object3D[] loadModels( String name) throws Exception
	{
		int holderIndex = indexOfKey( "BSM", name);
		Object3D[] returnData = null;
		openStore();
		// The model's M3G bytes live three records after the BSM header.
		if( holderIndex < 0)
		{
			throw new RecordStoreException( "No BSM entry "+name);
		}
		returnData = Loader.load( store.getRecord( holderIndex+3), 0);
		return returnData;
	}

	/**
	 * Reads the texture data stored three records after the "BST"
	 * entry of the given name.
	 */
	public final byte[] loadTextureData( String name) throws Exception
	{
		byte[] result = null;
		int holderIndex = indexOfKey( "BST", name);
		openStore();
		// Raw texture bytes are read from three records after the BST header; an absent name
		// gives null.
		if( holderIndex < 0)
		{
			return null;
		}
		result = store.getRecord( holderIndex+3);

		return result;
	}
	

	// ---------------------------------------
	// MEMBERS
	// ---------------------------------------
	private talsarenMIDletBase midlet = null;
	private RecordStore store = null;
	private String storeName = null;
	private String vendorName = null;
	private String authMode = null;
	private BentVector records = new BentVector();
	private talsaren.data.AnimationResource[] meshes = null;
	private talsaren.data.SkinnedMeshResource[] descriptors = null;
	private talsaren.data.Resource[] objects = null;
	private talsaren.data.Image2DResource[] textures = null;
}

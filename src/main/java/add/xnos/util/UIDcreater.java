/*
 * Returns a user ID kept as a Base64 file under external storage, in an xnos directory named by
 * XnosValue.XGC_SERIES_ID, in a file named by XGC_USER_ID_KEY. getUID loads that file. If it is
 * missing or empty, it derives a new ID from the device's network interface names, their hardware
 * addresses and the current time, saves it, and then decodes and returns it. Any exception makes
 * getUID return null.
 */
package add.xnos.util;

import add.xnos.XnosValue;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIDcreater
{
	static private final char SEPARATOR = '/';
	/** UIDを取得します。（一度SDカードに保存されれば、新規作成されない）
	 * @param c
	 * @return v
	 */

	public static String getUID(Context c)
	{
		String v = null;
		String d = Environment.getExternalStorageDirectory().toString()+ SEPARATOR + "xnos" + SEPARATOR + XnosValue.XGC_SERIES_ID + SEPARATOR;
		String path = d + XnosValue.XGC_USER_ID_KEY;
		try
		{
			String temp = null;
			byte[] loaddata = MyZip.load(path);
			if(loaddata != null)
			{
				temp = new String(loaddata, "UTF-8");
			}
			// Both a null load result and an empty file lead to a new ID.
			if(temp == null || temp.equals(""))
			{
				// 生成...
				String uid = "HASH_" + getMac().hashCode() + "_" + System.currentTimeMillis();
				// Hashing twice yields text like UID_-1234567890: the hashCode of a string
				// combining the address hash and the millisecond time, which can be negative.
				uid = "UID_" + uid.hashCode();
				byte[] data = uid.getBytes("UTF-8");
				// ループ変数への代入のみで、配列の内容は変わらない
				for(byte b : data)
				{
					b = (byte)~b;
				}
				// The file stores Base64 of the UID text, and the read path decodes it, so v
				// equals uid for a newly created ID.
				String encoded = Base64.encodeToString(data, Base64.NO_WRAP);
				data = encoded.getBytes("UTF-8");
				MyZip.save(path, data);
				temp = encoded;
			}
			if(temp != null)
			{
				byte[] data = Base64.decode(temp, Base64.NO_WRAP);
				// ループ変数への代入のみで、配列の内容は変わらない
				for(byte b : data)
				{
					b = (byte)~b;
				}
				v = new String(data,"UTF-8");
			}
		}
		catch(Exception e)
		{
			// Any failure, including a decode error on a corrupt file, yields null rather than a
			// new ID.
			v = null;
		}
		return v;
	}

	/**
	 * Shared across calls and cleared per interface in getMacAddress.
	 */
	private static StringBuilder mStringBuilder = new StringBuilder();
	private static String getMac()
	{
		String result = "";
		Map<String, String> macsByName = getMacAddress();
		for (String name : macsByName.keySet())
		{
			// Each entry becomes name:mac on its own line, in HashMap iteration order; an
			// interface without a hardware address appears as name:null, and an empty map gives an
			// empty string.
			result += name + ":" + macsByName.get(name) + "\n";
		}
		return result;
	}
	private static Map<String,String> getMacAddress()
	{
		Map<String, String> map = new HashMap<String,String>();
		try
		{
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all)
			{
				String netName = nif.getName();
				if(netName == null) continue;
				byte[] macBytes = nif.getHardwareAddress();
				if(macBytes == null)
				{
					map.put(netName, null);
				}
				else
				{
					mStringBuilder.setLength(0);
					for (byte b : macBytes)
					{
						// %02x prints each byte as two lowercase hex digits, treating negative
						// bytes as unsigned, so 0xAB becomes ab.
						mStringBuilder.append(String.format("%02x",b));
					}
					String macStr = mStringBuilder.toString();
					map.put(netName,macStr);
				}
			}
		}
		catch(Exception e)
		{
			// On any error the partial map is discarded, so getMac then returns an empty string.
			map.clear();
		}
		return map;
	}
}

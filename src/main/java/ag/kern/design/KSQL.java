package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides underlying SQL data.
 */

public final class KSQL {
	/** Singleton data. */
	public static final KSQL DATA = new KSQL();
	/** Module data with tab separated values. */
	private String[][] arr_sModules;
	/** Object pair data with tab separated values. */
	private String[][] arr_sObjectTypes;
	/** Objects with tab separated values of text and object type. */
	private String[][] arr_sObjects;
	/** Transaction data with tab separated values. */
	private String[][] arr_sTransactions;
	/** Transaction id and transaction text pairs. */
	private final Map mapTransactions = new HashMap();
	
	/** Private default constructor to hold singleton instance. */
	private KSQL() {
		//1. Read the data
		String sLanguage = "EN";
		// The first failing resource stops reading. Later arrays then stay null, and the getters
		// treat null arrays as empty.
		try {
			arr_sModules = splitData("MODULES", sLanguage);
			arr_sObjectTypes = splitData("OBJECTTYPES", sLanguage);
			arr_sObjects = splitData("OBJECTS", sLanguage);
			// Transactions have no language suffix: "TRANSACTIONS.csv" versus e.g.
			// "MODULES_EN.csv".
			arr_sTransactions = splitData("TRANSACTIONS", null);
			final String[][] arrTransactionTexts = splitData("TRANSACTIONTEXTS", sLanguage);
			int nMaxTexts = arrTransactionTexts == null ? 0 : arrTransactionTexts.length;
			for (int nPosition = 0; nPosition < nMaxTexts; nPosition++) {
				//1. Take first value as key, second value as content
				mapTransactions.put(arrTransactionTexts[nPosition][0], arrTransactionTexts[nPosition][1]);
			}
		} catch (IOException ioExc) {
			SingletonLogger.getLogger().printStackTrace(ioExc, SingletonLogger.LEVEL_ALWAYS);
		}
	}
	/**
	 * Gets the object containing determined object types.
	 * @param sDesignObjectType design object type key.
	 * @return design object array of module and object type.
	 */
	public KDataObject[] getDataOfObjectType(final String sDesignObjectType) {
		KDataObject[] arrRet = null;
		final int nMax = arr_sObjectTypes == null ? 0 : arr_sObjectTypes.length;
		for (int nPos = 0; nPos < nMax; nPos++) {
			//When the keys are equal, the object was found.
			if (sDesignObjectType.equals(arr_sObjectTypes[nPos][0])) {
				// Element 0 carries the module id, element 1 the object type's text and id.
				arrRet = new KDataObject[] {new KDataObject("", arr_sObjectTypes[nPos][2]), new KDataObject(arr_sObjectTypes[nPos][1], arr_sObjectTypes[nPos][0])};
			}
		}
		return arrRet;
	}
	/**
	 * Gets the Kern-modules.
	 * @return data objects of module tuples.
	 */
	public List getModules() {
		List listModules = new Vector();
		final int nMax = arr_sModules == null ? 0 : arr_sModules.length;
		for (int nPos = 0; nPos < nMax; nPos++) {
			listModules.add(new KDataObject(arr_sModules[nPos][1], arr_sModules[nPos][0]));
		}
		return listModules;
	}
	/**
	 * Gets the object types of a module.
	 * @param  sModule module.
	 * @return data objects of object types of determined module.
	 */
	public List getObjectTypes(final String sModule) {
		List listObjectTypes = new Vector();
		final int nMax = arr_sObjectTypes == null ? 0 : arr_sObjectTypes.length;
		for (int nPos = 0; nPos < nMax; nPos++) {
			//Two item data objects with id/value and id/description-relation.
			if (sModule.equals(arr_sObjectTypes[nPos][2])) {
				listObjectTypes.add(new KDataObject(arr_sObjectTypes[nPos][1], arr_sObjectTypes[nPos][0]));
			}
		}
		return listObjectTypes;
	}
	/**
	 * Gets the objects of an object type.
	 * @param  sObjectType object type.
	 * @return texts of objects of determined type.
	 */
	public List getObjects(final String sObjectType) {
		List listObjects = new Vector();
		final int nMax = arr_sObjects == null ? 0 : arr_sObjects.length;
		for (int nPos = 0; nPos < nMax; nPos++) {
			//Two columns with id/value-relation.
			if (sObjectType.equals(arr_sObjects[nPos][1])) {
				listObjects.add(arr_sObjects[nPos][0]);
			}
		}
		return listObjects;
	}
	/**
	 * Gets the transactions of communication object type.
	 * @param  sSender         sender.
	 * @param  sReceiver       receiver.
	 * @param  sPeriodicFilter determined periodic relation. <code>null</code> for
	 *                         all periodic value.
	 * @return data objects of transaction tuples.
	 */
	public List getTransactions(final String sSender, final String sReceiver, final String sPeriodicFilter) {
		List listTransactions = new Vector();
		final int nMax = arr_sTransactions == null ? 0 : arr_sTransactions.length;
		for (int nPos = 0; nPos < nMax; nPos++) {
			//Match sender, receiver and optionally the periodic value.
			if (sSender.equals(arr_sTransactions[nPos][1]) && sReceiver.equals(arr_sTransactions[nPos][2])
			 && (sPeriodicFilter == null || sPeriodicFilter.equals(arr_sTransactions[nPos][3]))) {
				// The transaction text is looked up by id; the id is kept as the second value.
				listTransactions.add(new KDataObject(KConversion.valueOf(mapTransactions.get(arr_sTransactions[nPos][0])), arr_sTransactions[nPos][0]));
			}
		}
		return listTransactions;
	}
	/**
	 * Opens specific resource file and loads its data. Decomposes the tab separated
	 * values in a matrix.
	 * @param  sDBName    name of the table.
	 * @param  sSuffix    suffix for language; only for text fields
	 * @return rows and columns of the data without header.
	 * @throws IOException if the resource can't be read or its header is wrong.
	 */
	private String[][] splitData(final String sDBName, final String sSuffix) throws IOException {
		final String sResourceName = sSuffix == null ? sDBName + ".csv" : sDBName + '_' + sSuffix + ".csv";
		final InputStream isText = KConversion.toResourceStream(sResourceName);
		//The data file is read completely in memory.
		final byte[] daBytes = KConversion.readFully(isText, sResourceName, true);
		// Resources are always decoded as UTF-8.
		String sTextData = new String(daBytes, "UTF-8");
		//1. Read table header and check the field names of all columns.
		StringTokenizer strLines = new StringTokenizer(sTextData,"\n\r");
		String sHeader = strLines.nextToken();
		if ("MODULES".equals(sDBName)) {
			if (!"ID\tTXT".equals(sHeader)) {
				throw new IOException("Field list for MODULES is wrong: " + sHeader);
			}
		} else if ("OBJECTTYPES".equals(sDBName)) {
			if (!"ID\tTXT\tMODULE_ID".equals(sHeader)) {
				throw new IOException("Field list for OBJECTTYPES is wrong: " + sHeader);
			}
		} else if ("OBJECTS".equals(sDBName)) {
			if (!"TXT\tOBJECTTYPE_ID".equals(sHeader)) {
				throw new IOException("Field list for OBJECTS is wrong: " + sHeader);
			}
		} else if ("TRANSACTIONS".equals(sDBName)) {
			if (!"ID\tSENDER\tRECEIVER\tPERIODIC".equals(sHeader)) {
				throw new IOException("Field list for TRANSACTIONS is wrong: " + sHeader);
			}
		} else {
			// Every other table name, including TRANSACTIONTEXTS, must have the ID and TXT header.
			if (!"ID\tTXT".equals(sHeader)) {
				throw new IOException("Field list for TRANSACTIONTEXTS is wrong: " + sHeader);
			}
		}
		StringTokenizer strFields = new StringTokenizer(sHeader,"\t");
		int nPosRow = 0, nPosCol = 0;
		//Data rows and columns are based directly on number of tokens.
		String[][] arrResult = new String[strLines.countTokens()][strFields.countTokens()];
		//2. Read all data rows.
		while (strLines.hasMoreTokens()) {
			// Tabs are returned as tokens and each one advances the column, so "A\t\tC" gives A,
			// null, C.
			strFields = new StringTokenizer(strLines.nextToken(),"\t",true);
			nPosCol = 0;
			//2.a) Add the value of field to array, an empty field stays null.
			while (strFields.hasMoreTokens()) {
				final String sField = strFields.nextToken();
				if ("\t".equals(sField))
					nPosCol++;
				else
					arrResult[nPosRow][nPosCol] = sField;
			}
			//2.b) Take next row.
			nPosRow++;
		}
		return arrResult;
	}
}

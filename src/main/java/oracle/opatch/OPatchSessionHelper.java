/*
 * Provides static helpers for a patch session. They collect the applicable make actions of several
 * patch objects, verify copy, jar and archive actions and clean the verify directories, and warn
 * and prompt about actions that cannot be rolled back or restored. They also run an fuser check on
 * executables, merge make commands through RacFileCreator and delete the unzip area recursively.
 * Settings and prompts come from OPatchEnv and output goes through OLogger. A "no" at a prompt
 * ends in a RuntimeException or an ExitOPatchException. LocalInfo bundles per-home inventory,
 * patch and RAC data.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import oracle.sysman.oii.oiix.OiixPlatform;

/**
 * Holds only static methods and the nested LocalInfo; it has no fields, so no call depends on an
 * earlier one having set anything up.
 */
public class OPatchSessionHelper
{

    /*
      @param: oracleHomePath  Oracle Home location
      @param: patchObjects  the patch objects taking part in a session.
      Return: the MakeAction objects of all the patch objects that were
      applied OK and are applicable, each one only once.
    */
    public static MakeAction[] getIncludedMakeActions 
        ( String oracleHomePath, 
          PatchObject[] patchObjects )
    {
        StringBuffer buff = new StringBuffer 
            ("OPatchSessionHelper::getIncludedMakeAction()");
        OLogger.debug(buff);
        // The TreeSet removes duplicates and orders the result. With no comparator, it needs
        // MakeAction elements to be mutually Comparable, and it decides duplicates by compareTo,
        // not equals.
        TreeSet set = new TreeSet();
        // A null array counts as empty, so the caller gets a zero-length array instead of an
        // exception.
        int size = patchObjects!=null?patchObjects.length:0;
        MakeAction[] includedMakeActions = new MakeAction[0];    
        if (size == 0)
        {
            buff = new StringBuffer 
                ("PatchObject array is null or of size 0");
            OLogger.debug(buff);
            return includedMakeActions;
        }

        for (int i=0;i<size;i++)
        {
            PatchObject patchObject = patchObjects[i];
            // Each action is judged against the location of the patch object it came from, not a
            // shared location.
            String patchLoc = patchObject.getPatchLocation();

            PatchComponent[] pcs = 
                patchObject.getIncludedPatchComponents();

            for (int j=0;j<pcs.length;j++)
            {
                PatchComponent pc = pcs[j];
                PatchAction[] pas = patchObject.getPatchActionsForComponent(pc);
                for (int k=0;k<pas.length;k++)
                {
                    PatchAction pa = pas[k];
                    // Three filters come first: the action must be a MakeAction, must also
                    // implement Applicable, and must report isAppliedOK(). Only then is its
                    // applicability to the home asked.
                    if (pa instanceof MakeAction &&
                        pa instanceof Applicable &&
                        pa.isAppliedOK())
                    {
                        MakeAction ma = (MakeAction) pa;
                        Applicable app = (Applicable) pa;
                        // Checking contains() first skips the applicability call for an action
                        // already collected. If two patch objects hold equal make actions, only
                        // the first one's patch location is used and the result has one entry.
                        if (! set.contains(ma) &&
                            app.applicable(oracleHomePath, patchLoc))
                        {
                            set.add(ma);
                        }
                    }
                }
            }
        }

        // now convert the set to an array given to the caller.
        
        size = set.size();
        // The array follows the TreeSet's sort order, not the order of the patch objects or their
        // components.
        Iterator iter = set.iterator();
        includedMakeActions = new MakeAction[size];
        for (int i=0;iter.hasNext();i++)
        {
            Object obj = iter.next();
            // Guards the cast: any element that is not a MakeAction raises a RuntimeException
            // instead of leaving a null slot.
            if (obj instanceof MakeAction)
            {
                includedMakeActions[i] = (MakeAction) obj;
            }
            else
            {
                buff = new StringBuffer 
                    ("MergedPatchObject::getIncludedMakeActions() :");
                buff.append("failed to retrieve MakeAction.");
                throw new RuntimeException(buff.toString());
            }
        }
        return includedMakeActions;
    }

    /*
      @param: copyActionToVerify: All CopyAction in an array list to be verified.
      @return: false if some of the verified files are NOT OK, true otherwise.
    */

    public static boolean verifyPatchAction 
        (String oracleHomePath, String patchLoc,
         ArrayList copyActionToVerify, ArrayList jarActionToVerify,
         ArrayList arActionToVerify, ArrayList makeActionToVerify)
        throws IOException
    {
        // Collects every action whose verify() returned false. Any non-empty result leads either
        // to SEVERE logs and false, or to a platform-skip warning and true. With nothing failed,
        // both verify directories are cleaned up and true is returned.
        ArrayList failAction = new ArrayList();

        int size = copyActionToVerify.size();
        if (size > 0)
        {
            OLogger.log(OLogger.FINE, "\n   verifying copy files.");
            OLogger.printlnOnLog("   verifying " + size + " copy files.");
            for (int i=0;i<size;i++)
            {
                CopyAction ca = (CopyAction) copyActionToVerify.get(i);
                boolean ok = ca.verify(oracleHomePath, patchLoc);
                if (! ok)
                    failAction.add(ca);
            }
        }
        size = jarActionToVerify.size();
        if (size > 0)
        {
            // Jar actions are split by isMultiLevel(), so single-level jars are verified and
            // logged before multi-level ones. Both groups feed the same failure list.
            ArrayList singleJar = new ArrayList();
            ArrayList multiJar = new ArrayList();
            for (int i=0;i<size;i++)
            {
                JarAction ja = 
                    (JarAction) jarActionToVerify.get(i);
                if (ja.isMultiLevel())
                    multiJar.add(ja);
                else
                    singleJar.add(ja);
            }

            size = singleJar.size();
            if(size > 0)
            {
                OLogger.log(OLogger.FINE, "\n   verifying jar files.");
                OLogger.printlnOnLog("   verifying " + size + " jar files.");
                for (int i=0;i<size;i++)
                {
                    JarAction ja = 
                        (JarAction) singleJar.get(i);
                    StringBuffer buff = 
                        new StringBuffer("Verifying Single-level Jar Action: ");
                    buff.append(ja.toString());
                    OLogger.log(OLogger.FINEST, buff.toString());
                    boolean ok = ja.verify(oracleHomePath, patchLoc);
                    if (! ok)
                        failAction.add(ja);
                }
            }

            size = multiJar.size();
            if (size > 0)
            {
                OLogger.log(OLogger.FINE, "\n   verifying multi-level jar files.");
                OLogger.printlnOnLog("   verifying " + size + 
                                     " multi-level jar files.");
                for (int i=0;i<size;i++)
                {
                    JarAction ja = (JarAction) multiJar.get(i);
                    StringBuffer buff = 
                        new StringBuffer("Verifying Jar Action: ");
                    buff.append(ja.toString());
                    OLogger.log(OLogger.FINEST, buff.toString());
                    boolean ok = ja.verify(oracleHomePath, patchLoc);
                    if (! ok)
                    {
                        failAction.add(ja);
                    }
                }
            }
        }

        size = arActionToVerify.size();
        if (size > 0)
        {
            OLogger.log(OLogger.FINE, "\n   verifying archive files.");
            OLogger.printlnOnLog("   verifying " + size + " archive files.");
            for (int i=0;i<arActionToVerify.size();i++)
            {
                ArchiveAction aa = (ArchiveAction) arActionToVerify.get(i);
                boolean ok = aa.verify(oracleHomePath, patchLoc);
                if (! ok)
                    failAction.add(aa);
            }
        }

        size = failAction.size();
        if (size > 0)
        {
            // Failures are counted per kind by instanceof. The counts decide which verify
            // directories are kept and which SEVERE lines are logged.
            int nCopyFail = 0;
            int nJarFail = 0;
            int nArchiveFail = 0;

	    for (int i=0;i<size;i++)
	    {
		Object obj = failAction.get(i);

		if (obj instanceof CopyAction)
		    nCopyFail ++;
		else if (obj instanceof JarAction)
		    nJarFail ++;
		else if (obj instanceof ArchiveAction)
		    nArchiveFail ++;

            }

            // Cleanup runs before the skip decision and keeps the directory of each kind that
            // failed. For example, nJarFail=2 and nArchiveFail=0 keep the jar verify directory and
            // delete the archive one.
            cleanupPatchStorageVerify(oracleHomePath, nJarFail, nArchiveFail);
            OLogger.println("");

            if (size > 0)
            {
                // Failures are forgiven in two cases. The first is when the current platform
                // equals solarisId1 or solarisId2. The second is when isPlatformSkip() is set and
                // getSkipPlatformId() equals the current platform.
                int platformValue = OPatchEnv.getSkipPlatformId();
                int solarisId1 = 453;
                int solarisId2 = 23;
                int currentPlatformValue = OiixPlatform.getCurrentPlatform();
                if (OPatchEnv.isPlatformSkip() || currentPlatformValue == solarisId1 || currentPlatformValue == solarisId2)
                {
                    if (currentPlatformValue == solarisId1 || currentPlatformValue == solarisId2)
                    {
                        // For the two fixed ids, the target becomes the current value itself, so
                        // the equality test below always holds for them.
                        platformValue = currentPlatformValue;
                    }
                    if (currentPlatformValue == platformValue)
                    {
                        // The failed kinds are joined in jar, archive, copy order with no
                        // separator. Jar plus copy failures give "jarcopy", which becomes the
                        // argument of warning OUI-67223.
                        StringBuffer value = new StringBuffer("");
                        if (nJarFail > 0)
                        {
                            value.append("jar");
                        }
                        if (nArchiveFail > 0)
                        {
                            value.append("archive");
                        }
                        if (nCopyFail > 0)
                        {
                            value.append("copy");
                        }

                        OLogger.warn("OUI-67223",new Object[] {value.toString()});
                        // On a platform skip the method reports success even though some
                        // verifications failed.
                        return true;
                    }
                }
            }

            // Without a skip, each failed kind gets one SEVERE line with its count, and the method
            // returns false.
            if (nCopyFail > 0)
            {
                StringBuffer buff = new StringBuffer("There are ");
                buff.append(nCopyFail);
                buff.append(" copy files under ORACLE_HOME that are not patched.");
                OLogger.log(OLogger.SEVERE, buff.toString());
            }

            if (nJarFail > 0)
            {
                StringBuffer buff = new StringBuffer("There are ");
                buff.append(nJarFail);
                buff.append(" Java jar files under ORACLE_HOME that are not patched.");
                OLogger.log(OLogger.SEVERE, buff.toString());
            }
            if (nArchiveFail > 0)
            {
                StringBuffer buff = new StringBuffer("There are ");
                buff.append(nArchiveFail);
                buff.append(" static library files under ORACLE_HOME that are not patched.");
                OLogger.log(OLogger.SEVERE, buff.toString());
            }

            return false;
        }

        // All verifications passed, so both verify directories are removed before returning true.
        cleanupPatchStorageVerify(oracleHomePath, 0, 0);
        return true;
    }

    // cleanup the jar and archive verify directories of the patch storage
    // when nothing of that kind failed.
    // input is the ORACLE_HOME location
    private static void cleanupPatchStorageVerify(String oracleHomePath,
                                                  int nJarFail,
                                                  int nArchiveFail)
    {
        // Each deletion sits in its own try, so a jar cleanup error cannot stop the archive
        // cleanup. Any Throwable is swallowed so cleanup never changes the verification result.
        try
        {
            // cleanup jarVerify
            if (nJarFail == 0)
            {
                String cleanDir = OPatchEnv.getPatchStorageVeirifyDirectoryPathForJar(oracleHomePath);
                String verifyDir = "verify";

                File dirToDelete = new File(cleanDir);
                StringBuffer buff = new StringBuffer("Cleaning up \"");
                buff.append(dirToDelete).append("\" under \"").append(oracleHomePath);
                buff.append("\", \"").append(verifyDir).
                  append("\".");
                OLogger.log(OLogger.FINE, buff.toString());
                // The home path and the "verify" name passed here are the same values shown in the
                // log line above.
                SystemCall.deleteRecurse(oracleHomePath, verifyDir, dirToDelete, true);
            }
        }
        catch (Throwable t)
        {
            // Don't let this fail the rest of operation.
        }
        try
        {
            // cleanup archiveVerify
            if (nArchiveFail == 0)
            {
                String cleanDir = OPatchEnv.getPatchStorageVeirifyDirectoryPathForArchive(oracleHomePath);
                String verifyDir = "verify";
                File dirToDelete = new File(cleanDir);
                StringBuffer buff = new StringBuffer("Cleaning up \"");
                buff.append(dirToDelete).append("\" under \"").append(oracleHomePath);
                buff.append("\", \"").append(verifyDir).
                  append("\".");
                OLogger.log(OLogger.FINE, buff.toString());
                SystemCall.deleteRecurse(oracleHomePath, verifyDir, dirToDelete, true);
            }
        }
        catch (Throwable t)
        {
            // Don't let this fail the rest of operation.
        }
    }

    static void promptUserForNonRollbackableActions
        (String oracleHomePath,
         String patchID,
         String cookedPatchID,
         String caller,
	 Rollbackable[] nonRollbackableActions)
        throws RuntimeException
    {
        StringBuffer buff = new StringBuffer
              ("OPatchSessionHelper::promptUserForNonRollbackableActions().");
        OLogger.debug(buff);

        buff = new StringBuffer();
           
        // Builds one description line per action. A null element fails the instanceof test and is
        // skipped.
        for (int i=0;i<nonRollbackableActions.length;i++)
        {
            Object obj = nonRollbackableActions[i];

            if (obj instanceof Rollbackable)
            {
                Rollbackable ra = (Rollbackable) obj;
                String owningComp = "";
                // Only PatchAction instances have an owning component, so other Rollbackable
                // objects are described with an empty component string.
                if (obj instanceof PatchAction)
                {
                    PatchAction pa = (PatchAction) obj;
                    owningComp = pa.getOwningComponentDesc();
                }
  
                String desc = ra.getRollbackableDesc(oracleHomePath, owningComp);
                buff.append(desc);
                buff.append("\n");
            }
        }

	OLogger.println("\n--------------------------------------------------------------------------------");
        OLogger.warn("OUI-67088", new Object[]{caller, patchID, buff.toString()});

        // The exception text is built from OUI-67164 with the same caller, patch id and action
        // list shown in warning OUI-67088.
        String tmpS = 
            OLogger.getString("OUI-67164", new Object[]{caller, patchID, 
                                                        buff.toString()});
        // The prompt defaults to no. A negative answer throws a RuntimeException carrying the text
        // above, and a positive answer returns normally.
        boolean ignoreBackupError = OPatchEnv.
	                    proceedWithOperationDefaultNo(new StringBuffer());
	                    
	// throw exception if user specfies no
	if( !ignoreBackupError )
	    throw new RuntimeException(tmpS);
    }

    static void promptUserForNonRestorableActions
        (String oracleHomePath,
         String patchID,
         String cookedPatchID,
         String caller,
	 Restorable[] nonRestorableActions)
        throws RuntimeException
    {
        StringBuffer buff = new StringBuffer
            ("OPatchSessionHelper::promptUserForNonRestorableActions.");
	OLogger.debug(buff);

	buff = new StringBuffer();
           
	for (int i=0;i<nonRestorableActions.length;i++)
        {
            Object obj = nonRestorableActions[i];

            if (obj instanceof Restorable)
            {
                Restorable ra = (Restorable) obj;
                // Each restorable action describes its backup using the cooked patch id. Null
                // elements are skipped by the instanceof test.
                String desc = ra.getBackupForRestoreDesc(oracleHomePath,cookedPatchID);
                buff.append( desc );
                buff.append("\n");
            }
        }

        OLogger.warn("OUI-67084",
			  new Object[]{caller, patchID, 
					 buff.toString() });
        // Mirrors the rollback prompt: warning OUI-67084 is shown, and OUI-67163 supplies the
        // exception text if the user declines.
        String tmpS = OLogger.getString("OUI-67163", 
					new Object[]{caller, patchID, 
						     buff.toString()});
        boolean ignoreBackupError = OPatchEnv.
	                    proceedWithOperationDefaultNo(new StringBuffer());
	            
	// throw exception if user specfies no
	if( !ignoreBackupError )
	    throw new RuntimeException(tmpS);
    }

    /**
     * Reports only the first problem. For example, ("PatchObject", {a, null}) throws "Array of
     * PatchObject has a null element at index 1". An empty array passes without error.
     */
    public static void checkArrayForNull
        (String arrayType, Object[] array) throws NullPointerException
    {
        StringBuffer buff = new StringBuffer("Array of ");
        buff.append(arrayType);

        if (array == null)
        {
            buff.append(" is null");
            throw new NullPointerException(buff.toString());
        }
        else
        {
            for (int i=0;i<array.length;i++)
            {
                if (array[i] == null)
                {
                    buff.append(" has a null element at index ");
                    buff.append(i);
                    throw new NullPointerException(buff.toString());
                }
            }
        }
    }

    public static void fUserCheck( String oracleHomePath,
						   PatchObject patchObject,
						   String sessionName )
	throws ExitOPatchException
    {
	StringBuffer buff = new StringBuffer(sessionName);
	int iterExec;
	buff.append("::fUsercheck()");
	OLogger.debug(buff);

        // The PatchObject can turn the check off before its executables are even listed.
        boolean runFuser = patchObject.shouldCheckFuser();
        if( ! runFuser )
        {
            buff = new StringBuffer(sessionName);
            buff.append(" will not run fuser check per request from the PatchObject.");
            OLogger.debug(buff);
            return;
        }

	String[] executables = patchObject.getExecutables(oracleHomePath);
	// Rules.shouldSearchOrInvokeFuser decides from the executable list whether fuser is needed at
	// all.
	boolean needToInvokeFuser = Rules.shouldSearchOrInvokeFuser(executables);
	if( needToInvokeFuser ) {
	    buff = new StringBuffer(sessionName);
	    buff.append(" needs to invoke fuser on the list:\n");
	    for ( iterExec =0; iterExec < executables.length; iterExec++){
		buff.append(executables[iterExec]);
		buff.append("\n");
	    }
	    OLogger.debug(buff);
	    // returned string array consisting of executables that are active.
	    String[] activeExec =
		OPatchEnv.fuserVerifyFiles(executables);
	    buff = new StringBuffer("   OPatchEnv.fuserVerifyFiles() returns:\n");
	    for (int iterActExec=0;iterActExec<activeExec.length;iterActExec++){
		buff.append(activeExec[iterActExec]);
		buff.append("\n");
	    }
	    OLogger.debug(buff);
	    
	    if (activeExec.length > 0) {
            StringBuffer tmpS = new StringBuffer();
            // Joins the active executables with newlines between them but not after the last one,
            // so the list reads cleanly inside the brackets below.
            for( int i=0; i<activeExec.length; i++)
            {
            	tmpS.append(activeExec[i]);
            	if( (i+1) != activeExec.length )
            		tmpS.append("\n");
            }
            OLogger.warn("OUI-67017",
                new Object[]{tmpS.toString()});

            String activeProcess = tmpS.toString();

            String msg = OLogger.getString("OUI-67125");
            // The prompt defaults to no. Declining logs OUI-67091 and throws an
            // ExitOPatchException marked as a failed prerequisite, with the busy executables in
            // its message.
            boolean proceed = OPatchEnv.proceedWithOperationDefaultNo(new StringBuffer(msg));
                        
            if (! proceed) {
                tmpS=new StringBuffer(OLogger.getString("OUI-67091", new Object[]{sessionName}));
                OLogger.debug(tmpS);
                OLogger.info("OUI-67091", new Object[]{sessionName});
		buff = new StringBuffer("Some of the files/executables are in use. ");
		if (!activeProcess.equals("")) {
		    buff.append("[");
		    buff.append(activeProcess);
		    buff.append("], ");
		}
		buff.append(tmpS.toString());
		ExitOPatchException oe = new ExitOPatchException(buff.toString());
		oe.setPreReqCheckFailed();
		throw oe;
	    }
	    }
	} else {
	    // When fuser is not needed, the environment flag only decides between a printed notice and
	    // a debug line. Neither case stops the session.
	    if (OPatchEnv.isOPATCH_NO_FUSER()) {
		//NO_FUSER is set as an environment variable.
		OLogger.println(OLogger.getString("OUI-67221"));
		}
	    else {
		buff = new StringBuffer(sessionName);
		buff.append(" doesn't need to fuser-check");
		OLogger.debug(buff);
	    }
	}
    }

    public static void createMPFinal(String oracleHomePath, 
                                     String cookedPatchID,
                                     PatchObject[] patchObjects )
        throws IOException
    {
        StringBuffer buff = new StringBuffer
            ("createMPFinal()");
	OLogger.debug(buff);
	
	// patchObjects must be non-null, since .length is read first. An empty array or a null or
	// blank cooked id ends in an IOException before anything is generated.
	if( 0 == patchObjects.length || cookedPatchID == null || cookedPatchID.equals("") )
	{
	    buff = new StringBuffer("createMPFinal: null or blank cooked patch ID.");
	    OLogger.debug(buff);
	    throw new IOException(buff.toString());
	}

	try
	{
	    // A NullPointerException from the element check is rethrown as an IOException with the
	    // same message and stack trace, so callers handle a single exception type.
	    OPatchSessionHelper.checkArrayForNull
		("PatchObject", patchObjects);
	}
	catch (NullPointerException e)
	{
	    // report the null element as an IOException
	    IOException ioe = new IOException(e.getMessage());
	    ioe.setStackTrace(e.getStackTrace());
	    throw ioe;
	}
	// When RAC file creation is switched off, the method prints a notice and returns normally
	// without generating anything.
	boolean createRacFile = OPatchEnv.isCreateRacFile();
	if( ! createRacFile )
	{
	    buff = new StringBuffer("Users request no RAC file generation.  Do not create MP files.");
	    OLogger.println(buff.toString());
	    return;
	}

	try
	{
	    buff = 
		new StringBuffer(" generating merged make commands for ");
	    buff.append(cookedPatchID);
	    OLogger.debug(buff);
	    // Any IOException from merging is logged with its message and rethrown unchanged.
	    RacFileCreator.mergeMakeActions(oracleHomePath, cookedPatchID, patchObjects);
	}
	catch (IOException e)
	{
	    buff = new StringBuffer("createMPFinal() failed to generate final make file: ");
	    buff.append(e.getMessage());
	    OLogger.debug(buff);
	    throw e;
	}
    }


    // Deletes the patch unzip location, if one is set.
    protected static void cleanupPatchUnzipArea(){
        // A null or empty location means there is nothing to clean, so the method returns quietly.
        String path = OPatchEnv.getPatchUnzipLocation();
        if(path == null || path.equals("")){ return;}
        StringBuffer buff =  new StringBuffer("Cleaning up the directory : \"");
        buff.append(path);
        buff.append("\"...");
        OLogger.debug(buff);
        OPatchSessionHelper.deleteRecurse(path);
    }

    /**
     * Deletes depth-first. A plain file is deleted at once, and a directory has each child deleted
     * by recursion on parent + separator + name before the directory itself. The delete() results
     * are ignored, so failures are silent, and a missing path does nothing.
     */
    public static void deleteRecurse( String pathToBeDeleted ) {
        StringBuffer tmpSb = new StringBuffer();
        
        File fpToBeDeleted = new File(pathToBeDeleted);
        if (!fpToBeDeleted.exists()) {
    	return;
        }
        if (!fpToBeDeleted.isDirectory()) {
    	fpToBeDeleted.delete();
    	return;
        }
        else {
        File [] lfiles = fpToBeDeleted.listFiles();
        int i = 0;
        for (i=0; i<lfiles.length; i++) {
            // Recursive call
            tmpSb = new StringBuffer(fpToBeDeleted.toString());
            tmpSb.append(File.separator).append(lfiles[i].getName());
            deleteRecurse(tmpSb.toString());
        }
        
        fpToBeDeleted.delete();
        return;
        }
    }


    /**
     * Groups the data for one home: its inventory, the patch object, whether rollback is needed,
     * the RAC type and the selected nodes. The fields are set only by the constructors and read
     * through protected getters.
     */
    public static class LocalInfo
    {
        private OracleHomeInventory oracleHomeInventory;
        private PatchObject patchObject;
        private Boolean needRollback;
        private Rac.RacType racType;
        private RacProcessor.MinDowntimeNodeSelection  selects;
        /**
         * The private no-argument constructor means an instance can only be built with explicit
         * values or from a PatchObject.
         */
        private LocalInfo()
        {
        }
        public LocalInfo(OracleHomeInventory oh,
                         PatchObject po,
                         boolean nRb,
                         Rac.RacType rt,
                         RacProcessor.MinDowntimeNodeSelection sel)
        {
            oracleHomeInventory = oh;
            patchObject = po;
            // The flag is stored boxed, so getNeedRollbac returns a Boolean object rather than a
            // primitive.
            needRollback = new Boolean(nRb);
            racType = rt;
            selects = sel;
        }

        public LocalInfo(PatchObject po)
        {
            // The single-argument form fills in defaults: a new inventory, no rollback, NO_RAC,
            // and a node selection built from two empty arrays.
            oracleHomeInventory = new OracleHomeInventory();
            patchObject = po;
            needRollback = new Boolean(false);
            racType = Rac.RacType.NO_RAC;
            selects  = new RacProcessor.MinDowntimeNodeSelection
                (new String[0], new String[0]);
        }
        protected OracleHomeInventory getOracleHomeInventory()
        { 
            return oracleHomeInventory;
        }
        protected PatchObject getPatchObject()
        { 
            return patchObject;
        }

        protected Boolean getNeedRollbac()
        { 
            return needRollback;
        }
        protected Rac.RacType getRacType()
        { 
            return racType;
        }
        protected RacProcessor.MinDowntimeNodeSelection
            getSelection()
        {
            return selects;
        }
    }

}

/*
 * Exposes a bucket as a root object that scripts call by method name, forwarding each operation
 * method to a wrapped BucketReference and returning its Struct unchanged. Two static tables,
 * filled once in the static initializer, map a method name to a lambda that picks an overload by
 * argument count and casts the arguments: one table takes positional arrays, the other takes named
 * maps. Both invoke methods look the name up, throw UnsupportedBaseTypeException when it is
 * absent, then time the call and log its start and finish. An instance holds only the wrapped
 * reference and a logger, so every call on the same instance acts on the same bucket.
 */
package coldfusion.s3;

import coldfusion.log.Logger;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage.UnsupportedBaseTypeException;
import coldfusion.runtime.GenerateCFInvoke;
import coldfusion.runtime.GenerateCFNamedInvoke;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.InvokeMethodInvocationMap;
import coldfusion.runtime.InvokeNamedMethodInvocationMap;
import coldfusion.runtime.MethodInvoker;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.NamedMethodInvoker;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * Scripts reach the operations below through the two invoke methods, which dispatch only to names
 * registered in the static initializer, so a public method added here is not callable by name
 * until a matching table entry exists.
 */
@GenerateCFInvoke
@GenerateCFNamedInvoke
public class BucketAsRootReference implements RootReference, Invokable, NamedInvokable {
    
    /**
     * Used only by the two invoke methods, under the "coldfusion.s3" category; the operation
     * methods themselves log nothing.
     */
    private Logger logger = ServiceFactory.getLoggingService().getLogger("coldfusion.s3");
    
    /**
     * Every operation forwards here; the constructor stores the value as given without a null
     * check, so a null reference fails only when the first operation runs.
     */
    private BucketReference bucketReference;
    
    /**
     * Static and shared by all instances; entries are added only in the static initializer, so the
     * lookup in the positional invoke sees a complete table once the class is loaded.
     */
    private static InvokeMethodInvocationMap<BucketAsRootReference> __invokeMethodInvocationMap = new InvokeMethodInvocationMap<BucketAsRootReference>();
    /**
     * Declared without an initializer and created in the static block before its first put, so it
     * is set before any instance method can run.
     */
    private static InvokeNamedMethodInvocationMap<BucketAsRootReference> __InvokeNamedMethodInvocationMap;
    
    public BucketAsRootReference(BucketReference bucketReference) {
        this.bucketReference = bucketReference;
    }
    
    @Override
    public Struct listAll() {
        return bucketReference.listAll();
    }

    @Override
    public Struct listAll(Map listRequest) {
        return bucketReference.listAll(listRequest);
    }

    @Override
    public Struct putPolicy(Map structRequest) {
        return bucketReference.putPolicy(structRequest);
    }

    @Override
    public Struct getPolicies() {
        return bucketReference.getPolicies();
    }

    @Override
    public Struct deletePolicies() {
        return bucketReference.deletePolicies();
    }

    @Override
    public Struct uploadFile(String srcFile, String key) {
        return bucketReference.uploadFile(srcFile, key);
    }

    @Override
    public Struct uploadFile(Map uploadRequest) {
        return bucketReference.uploadFile(uploadRequest);
    }

    @Override
    public Struct uploadObject(Map uploadRequest) {
        return bucketReference.uploadObject(uploadRequest);
    }

    @Override
    public Struct downloadObject(Map downloadRequest) {
        return bucketReference.downloadObject(downloadRequest);
    }

    @Override
    public Struct downloadToFile(String destinationFile, String key) {
        return bucketReference.downloadToFile(destinationFile, key);
    }

    @Override
    public Struct downloadToFile(Map downloadRequest) {
        return bucketReference.downloadToFile(downloadRequest);
    }
    
    /**
     * Chooses the delete form at run time because the positional table passes the raw argument: a
     * Struct is handed on as a request map, anything else becomes a key through String.valueOf, so
     * the number 42 becomes the key "42" and a null argument becomes the key "null".
     */
    @Override
    public Struct delete(Object key) {
        if (key instanceof Struct) {
            return delete((Struct) key);
        }
        return delete(String.valueOf(key));
    }
    
    private Struct delete(String key) {
        return bucketReference.delete(key);
    }
    
    private Struct delete(Map deleteRequest) {
        return bucketReference.delete(deleteRequest);
    }

    @Override
    public Struct copy(Map copyRequest) {
        return bucketReference.copy(copyRequest);
    }

    @Override
    public Struct uploadDirectory(Map uploadDirectoryRequest) {
        return bucketReference.uploadDirectory(uploadDirectoryRequest);
    }

    public Struct parallelUploadFile(Map parallelUploadRequest) {
        return bucketReference.parallelUploadFile(parallelUploadRequest);
    }

    public Struct parallelDownloadFile(Map parallelDownloadRequest) {
        return bucketReference.parallelDownloadFile(parallelDownloadRequest);
    }
    
    /**
     * Positional dispatch: an unknown name throws before anything is logged, while a wrong
     * argument count is rejected inside the looked-up lambda, after the start message. Any
     * exception from the operation propagates, so the finish message and timing are logged only
     * for calls that return normally.
     */
    public Object invoke(String methodName, Object[] args, PageContext pageContext) throws Throwable {
        MethodInvoker<BucketAsRootReference> methodInvoker = __invokeMethodInvocationMap.get(methodName);
        if (methodInvoker == null) {
            throw new UnsupportedBaseTypeException(methodName, this);
        }
        
        // Start and finish messages go to debug level here, whereas the named variant below logs
        // the same messages at info level.
        logger.debug("s3 service method " + methodName + " invoked and started excecution... ");
        long startTime = System.currentTimeMillis();
        Object invokeObject =  methodInvoker.invoke(this, args);
        long endTime = System.currentTimeMillis();
        // Wall-clock milliseconds around the delegated call; for example a start of 1000 and an
        // end of 1250 log a turn around time of 250.
        long timeElapsed = endTime - startTime;
        logger.debug("s3 service method " + methodName + " finished execution successfully. Turn around time : " + timeElapsed + " milli secs");
        
        return invokeObject;
    }
    
    /**
     * Named dispatch: same flow as the positional invoke, but arguments arrive as a map of
     * parameter name to value and the table entry maps them back onto parameters.
     */
    public Object invoke(String methodName, Map args, PageContext pageContext) throws Throwable {
        NamedMethodInvoker<BucketAsRootReference> namedMethodInvoker = __InvokeNamedMethodInvocationMap.get(methodName);
        if (namedMethodInvoker == null) {
            throw new UnsupportedBaseTypeException(methodName, this);
        }
        
        logger.info("s3 service method " + methodName + " invoked and started excecution... ");
        long startTime = System.currentTimeMillis();
        Object invokeObject = namedMethodInvoker.invoke(this, args);
        long endTime = System.currentTimeMillis();
        long timeElapsed = endTime - startTime;
        logger.info("s3 service method " + methodName + " finished execution successfully. Turn around time : " + timeElapsed + " milli secs");
        
        return invokeObject;
    }

    static {
        // A null argument array counts as zero arguments, so listAll with no arguments and listAll
        // with null arguments both call the no-argument overload.
        __invokeMethodInvocationMap.put("listAll", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 0:
                    return obj.listAll();
                case 1:
                    // Cast._Map converts the script value to a Map; a value it cannot convert
                    // throws from Cast before the bucket is touched.
                    return obj.listAll(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("listAll", obj);
            }
        });
        
        // Policy operations are registered with exactly one shape each: putPolicy needs one
        // request map, while getPolicies and deletePolicies accept only zero arguments and reject
        // any others.
        __invokeMethodInvocationMap.put("putPolicy", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.putPolicy(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("putPolicy", obj);
            }
        });
        
        __invokeMethodInvocationMap.put("getPolicies", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 0:
                    return obj.getPolicies();
                default: throw new UnsupportedBaseTypeException("getPolicies", obj);
            }
        });
        
        __invokeMethodInvocationMap.put("deletePolicies", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 0:
                    return obj.deletePolicies();
                default: throw new UnsupportedBaseTypeException("deletePolicies", obj);
            }
        });
        
        // One argument is read as a request map and two as a source file and an object key, so
        // ("/tmp/a.txt", "docs/a.txt") uploads that file under the key "docs/a.txt"; zero or three
        // arguments are rejected.
        __invokeMethodInvocationMap.put("uploadFile", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.uploadFile(Cast._Map(args[0]));
                case 2:
                    return obj.uploadFile(Cast._String(args[0]), Cast._String(args[1]));
                default: throw new UnsupportedBaseTypeException("uploadFile", obj);
            }
        });
        
        __invokeMethodInvocationMap.put("uploadObject", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.uploadObject(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("uploadObject", obj);
            }
        });
        
        __invokeMethodInvocationMap.put("downloadObject", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.downloadObject(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("downloadObject", obj);
            }
        });
        
        // Mirrors uploadFile: one argument is a request map, two are a destination file path and a
        // key, each cast to String.
        __invokeMethodInvocationMap.put("downloadToFile", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.downloadToFile(Cast._Map(args[0]));
                case 2:
                    return obj.downloadToFile(Cast._String(args[0]), Cast._String(args[1]));
                default: throw new UnsupportedBaseTypeException("downloadToFile", obj);
            }
        });
        
        // The argument is passed without a cast so that delete(Object) can decide between the
        // struct and string forms by its run-time type.
        __invokeMethodInvocationMap.put("delete", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.delete(args[0]);
                default: throw new UnsupportedBaseTypeException("delete", obj);
            }
        });
        
        __invokeMethodInvocationMap.put("copy", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.copy(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("copy", obj);
            }
        });
        
        __invokeMethodInvocationMap.put("uploadDirectory", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.uploadDirectory(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("uploadDirectory", obj);
            }
        });
        
        // The parallel operations, like the other request-based ones, accept only a single request
        // map in positional form.
        __invokeMethodInvocationMap.put("parallelUploadFile", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.parallelUploadFile(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("parallelUploadFile", obj);
            }
        });
        
        __invokeMethodInvocationMap.put("parallelDownloadFile", (obj, args) -> {
            int count = ((args != null) ? args.length : 0);
            switch (count) {
                case 1:
                    return obj.parallelDownloadFile(Cast._Map(args[0]));
                default: throw new UnsupportedBaseTypeException("parallelDownloadFile", obj);
            }
        });
        
        // Created here rather than at the declaration; every put below depends on this running
        // first.
        __InvokeNamedMethodInvocationMap = new InvokeNamedMethodInvocationMap<BucketAsRootReference>();
        __InvokeNamedMethodInvocationMap.put("listAll", (obj, args) -> {
            ArgumentCollection argColl = null;
            // The branch is chosen from the size of the named map alone; the value is then read by
            // parameter name through the ArgumentCollection.
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 0:
                    return obj.listAll();
                case 1:
                    // The name array lists the parameter names of the chosen overload, so a caller
                    // passing listRequest by name reaches listAll(Map).
                    argColl = new ArgumentCollection(new String[] { "listRequest" }, args);
                    return obj.listAll(Cast._Map(argColl.get("listRequest")));
                default: throw new UnsupportedBaseTypeException("listAll", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("putPolicy", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    // A named putPolicy call must supply its map under structRequest, the
                    // parameter name of putPolicy(Map).
                    argColl = new ArgumentCollection(new String[] { "structRequest" }, args);
                    return obj.putPolicy(Cast._Map(argColl.get("structRequest")));
                default: throw new UnsupportedBaseTypeException("putPolicy", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("getPolicies", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 0:
                    return obj.getPolicies();
                default: throw new UnsupportedBaseTypeException("getPolicies", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("deletePolicies", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 0:
                    return obj.deletePolicies();
                default: throw new UnsupportedBaseTypeException("deletePolicies", obj);
            }
        });
        
        // With named arguments the overload is still chosen by count: one entry means
        // uploadRequest, two entries mean srcFile and key.
        __InvokeNamedMethodInvocationMap.put("uploadFile", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "uploadRequest" }, args);
                    return obj.uploadFile(Cast._Map(argColl.get("uploadRequest")));
                case 2:
                    // Both values are read by name, so the order in which the caller lists srcFile
                    // and key does not matter.
                    argColl = new ArgumentCollection(new String[] { "srcFile", "key" }, args);
                    return obj.uploadFile(Cast._String(argColl.get("srcFile")), Cast._String(argColl.get("key")));
                default: throw new UnsupportedBaseTypeException("uploadFile", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("uploadObject", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "uploadRequest" }, args);
                    return obj.uploadObject(Cast._Map(argColl.get("uploadRequest")));
                default: throw new UnsupportedBaseTypeException("uploadObject", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("downloadObject", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "downloadRequest" }, args);
                    return obj.downloadObject(Cast._Map(argColl.get("downloadRequest")));
                default: throw new UnsupportedBaseTypeException("downloadObject", obj);
            }
        });
        
        // downloadToFile follows the same rule: one entry reads downloadRequest, two entries read
        // destinationFile and key.
        __InvokeNamedMethodInvocationMap.put("downloadToFile", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "downloadRequest" }, args);
                    return obj.downloadToFile(Cast._Map(argColl.get("downloadRequest")));
                case 2:
                    argColl = new ArgumentCollection(new String[] { "destinationFile", "key" }, args);
                    return obj.downloadToFile(Cast._String(argColl.get("destinationFile")), Cast._String(argColl.get("key")));
                default: throw new UnsupportedBaseTypeException("downloadToFile", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("delete", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "key" }, args);
                    // The explicit Object cast selects the public delete(Object), which then
                    // routes a Struct as a request and any other value as a string key.
                    return obj.delete((Object) argColl.get("key"));
                default: throw new UnsupportedBaseTypeException("delete", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("copy", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "copyRequest" }, args);
                    return obj.copy(Cast._Map(argColl.get("copyRequest")));
                default: throw new UnsupportedBaseTypeException("copy", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("uploadDirectory", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "uploadDirectoryRequest" }, args);
                    return obj.uploadDirectory(Cast._Map(argColl.get("uploadDirectoryRequest")));
                default: throw new UnsupportedBaseTypeException("uploadDirectory", obj);
            }
        });
        
        // Named parallel calls need exactly one entry, keyed by the parameter name of the matching
        // overload.
        __InvokeNamedMethodInvocationMap.put("parallelUploadFile", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "parallelUploadRequest" }, args);
                    return obj.parallelUploadFile(Cast._Map(argColl.get("parallelUploadRequest")));
                default: throw new UnsupportedBaseTypeException("parallelUploadFile", obj);
            }
        });
        
        __InvokeNamedMethodInvocationMap.put("parallelDownloadFile", (obj, args) -> {
            ArgumentCollection argColl = null;
            int count = ((args != null) ? args.size() : 0);
            switch (count) {
                case 1:
                    argColl = new ArgumentCollection(new String[] { "parallelDownloadRequest" }, args);
                    return obj.parallelDownloadFile(Cast._Map(argColl.get("parallelDownloadRequest")));
                default: throw new UnsupportedBaseTypeException("parallelDownloadFile", obj);
            }
        });
		// Only the named table registers invoke itself, and only with exactly three entries; the
		// positional table has no invoke entry, so a positional call to invoke throws
		// UnsupportedBaseTypeException.
		__InvokeNamedMethodInvocationMap.put("invoke",(obj, args) -> {
			ArgumentCollection argColl=null;
			int count = ((args!= null)?args.size():0);
			switch(count) {
				case 3: argColl =new ArgumentCollection(new String[]{"methodName","args","pageContext"},args);
					// The args entry is cast to Object[] and re-dispatched through the positional
					// invoke, so the inner methodName must be a name in the positional table and
					// its array length must match one of that entry's cases.
					return obj.invoke(Cast._String(argColl.get("methodName")) , (Object[]) Cast._castForInvokeGen(argColl.get("args"), Object[].class) , (PageContext) Cast._castForInvokeGen(argColl.get("pageContext"), PageContext.class) );
				default : throw new UnsupportedBaseTypeException("invoke",obj);
			}
		});
    }
}

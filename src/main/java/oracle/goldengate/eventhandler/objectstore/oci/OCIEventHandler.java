/*
 * Uploads files that an upstream file writer left on local disk into an OCI Object Storage bucket,
 * then rewrites the event state so that downstream handlers see the object's location instead of
 * the local file. init validates the settings stored in props, builds an authenticated client
 * (optionally through a proxy), checks connectivity and caches a bucket listing, so it must run
 * after the setters and before execute. execute resolves bucket, path and file name through
 * template mappers, creates the bucket if needed, uploads, and records the result in fw.* and
 * oci.* properties. successCallback and failureCallback read those properties back to delete the
 * object. Shared counters feed a once-a-minute throughput report.
 */
package oracle.goldengate.eventhandler.objectstore.oci;

import com.oracle.bmc.auth.AuthenticationDetailsProvider;
import com.oracle.bmc.auth.ConfigFileAuthenticationDetailsProvider;
import com.oracle.bmc.http.ApacheConfigurator;
import com.oracle.bmc.http.ApacheProxyConfig;
import com.oracle.bmc.http.ApacheProxyConfigDecorator;
import com.oracle.bmc.http.ClientConfigurator;
import com.oracle.bmc.model.BmcException;
import com.oracle.bmc.objectstorage.ObjectStorage;
import com.oracle.bmc.objectstorage.ObjectStorageClient;
import com.oracle.bmc.objectstorage.model.BucketSummary;
import com.oracle.bmc.objectstorage.model.CreateBucketDetails;
import com.oracle.bmc.objectstorage.requests.CreateBucketRequest;
import com.oracle.bmc.objectstorage.requests.DeleteObjectRequest;
import com.oracle.bmc.objectstorage.requests.GetNamespaceRequest;
import com.oracle.bmc.objectstorage.requests.GetObjectRequest;
import com.oracle.bmc.objectstorage.requests.ListBucketsRequest;
import com.oracle.bmc.objectstorage.requests.PutObjectRequest;
import com.oracle.bmc.objectstorage.responses.CreateBucketResponse;
import com.oracle.bmc.objectstorage.responses.ListBucketsResponse;
import com.oracle.bmc.objectstorage.transfer.UploadConfiguration;
import com.oracle.bmc.objectstorage.transfer.UploadManager;
import com.oracle.bmc.responses.AsyncHandler;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import oracle.goldengate.datasource.DsConfiguration;
import oracle.goldengate.datasource.GGDataSource.Status;
import oracle.goldengate.datasource.eventhandler.EventHandler;
import oracle.goldengate.datasource.eventhandler.EventState;
import oracle.goldengate.datasource.mapping.OperationCountInfo;
import oracle.goldengate.datasource.mapping.TemplateNameMapper;
import oracle.goldengate.datasource.meta.TableName;
import oracle.goldengate.handler.filewriter.FWFileUtils;
import oracle.goldengate.handler.filewriter.FWFinalizeAction;
import oracle.goldengate.util.ConfigException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *
 * OCI ObjectStore File System event handler
 * <p>
 * This handler is used to write files to OCI using a local file as the source.
 * It should only be used as a post processor handler for the FileWriter handler.
 * Refer to the Handler documentation for a full description on how this handler
 * operates, and its configuration properties.
 * </p>
 *
 */
public class OCIEventHandler extends EventHandler {
    // Private members
    private static final Logger logger = LoggerFactory.getLogger(OCIEventHandler.class);

    /**
     * Holds every value passed to the setters below; nothing is checked until init reads it.
     */
    private OCIEventHandlerProperties props = new OCIEventHandlerProperties();

    /**
     * The three mappers are copied out of props in init; fileNameMapper may be null, in which case
     * execute keeps the upstream file name, while a null bucketMapper makes init throw.
     */
    private TemplateNameMapper pathMapper;
    private TemplateNameMapper fileNameMapper;
    private TemplateNameMapper bucketMapper;

    // OCI handles
    private AuthenticationDetailsProvider provider = null;
    /**
     * Built in init and closed and nulled in destroy; deleteObjectInBucket checks for null, so a
     * callback arriving after destroy only logs.
     */
    private ObjectStorage client = null;
    private UploadConfiguration uploadConfiguration = null;
    private UploadManager uploadManager = null;
    /**
     * Last listing returned by listBuckets; checkList scans its items, so init's listBuckets call
     * must have filled it before the first execute.
     */
    private ListBucketsResponse bucketListing = null;
    /**
     * Names of buckets known to exist, so repeat lookups skip the remote listing; it is only
     * touched from createBucketIfNotExists and the methods it calls, which run under that method's
     * lock.
     */
    private Set<String> cachedBuckets = new HashSet<>();
    /**
     * Joins the mapped path and file name into an object name; init replaces it with the
     * configured value or resets it to "/".
     */
    private String prefixSeparator = "/";
    /**
     * Atomic because execute adds to these while the scheduled report thread reads them.
     */
    private AtomicLong loadTimeMillis = new AtomicLong(0);
    private AtomicLong operationsProcessed = new AtomicLong(0);
    /**
     * Both stay null unless throughput reporting is enabled; destroy checks for that.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture scheduledFuture;

    /**
     * Performed at Replicat initialization
     *
     * @param conf The Datasource configuration
     */
    @Override
    public Status init(DsConfiguration conf) {

        // Fetched before the summary is built so that their logState output can be included in it.
        pathMapper = props.getPathMapper();
        fileNameMapper = props.getFileNameMapper();
        bucketMapper = props.getBucketMapper();
        StringBuilder sb;

        sb = new StringBuilder();
        sb.append(System.lineSeparator());
        sb.append("**** Begin OCI Event Handler - Configuration Summary ****");
        sb.append(System.lineSeparator());

        if ((childEventHandler != null) && (!childEventHandler.isEmpty())) {
            sb.append("  A child event handler named [");
            sb.append(childEventHandler);
            sb.append("] has been set.");
        } else {
            sb.append("  No child event handler is configured.");
        }

        sb.append(System.lineSeparator());
		
		// All other checks are nested inside this branch, so a missing config file path is
		// reported first, by the else branch at the end.
		if (props.getConfigFilePath() != null) {
			sb.append("  The OCI Service configFilePath is set to [");
			sb.append(props.getConfigFilePath());
			sb.append("].");

			sb.append(System.lineSeparator());
			sb.append(System.lineSeparator());

			// A missing required setting throws ConfigException instead of returning ABEND, so
			// init stops before any client or provider is created.
			if (props.getProfile() != null) {
				sb.append("  The OCI profile used is [");
				sb.append(props.getProfile());
				sb.append("].");
			}
			else {
				String str = "The OCI Profile is a required configuration property and is not set.";
				logger.error(str);
				throw new ConfigException(str);
			}

			sb.append(System.lineSeparator());

			if (props.getNamespace() != null) {
				sb.append("  The OCI namespace used is [");
				sb.append(props.getNamespace());
				sb.append("].");
			}
			else {
				String str = "The OCI namespace is a required configuration property and is not set.";
				logger.error(str);
				throw new ConfigException(str);
			}

			sb.append(System.lineSeparator());

			if (props.getCompartmentID() != null) {
				sb.append("  The OCI CompartmentID used is [");
				sb.append(props.getCompartmentID());
				sb.append("].");
			}
			else {
				String str = "The OCI CompartmentID is a required configuration property and is not set.";
				logger.error(str);
				throw new ConfigException(str);
			}

			sb.append(System.lineSeparator());

			// The region object is used three times: here for the summary, for client.setRegion,
			// and for the oci.region property set in execute.
			if (props.getRegion() != null) {
				sb.append("  The OCI region used is [");
				sb.append(props.getRegion().getRegionId());
				sb.append("].");
			} else {
				String str = "The OCI region is a required configuration property and is not set.";
				logger.error(str);
				throw new ConfigException(str);
			}

			sb.append(System.lineSeparator());
			sb.append("  The OCI path for uploaded files will be resolved using the mapping template of [");
			sb.append(props.getPathMappingTemplate());
			sb.append("] which resolves to [");
			pathMapper.logState(sb);
			sb.append("].");

			sb.append(System.lineSeparator());

			if (fileNameMapper == null) {
				sb.append("  A template to resolve the OCI file name has not been set.  The upstream file name will be used.");
			} else {
				sb.append("  The OCI file name will be resolved using the mapping template of [");
				sb.append(props.getFileNameMappingTemplate());
				sb.append("] which resolves to [");
				fileNameMapper.logState(sb);
				sb.append("].");
			}

			sb.append(System.lineSeparator());
			// A configured separator is used as given; for example "-" turns path "db/tab" and
			// file "a.json" into object "db/tab-a.json".
			prefixSeparator = props.getObjectPrefixSeparator();
			if (prefixSeparator != null) {
				sb.append("  The separator between OCI object prefix and object names is set to ");
				sb.append("[");
				sb.append(prefixSeparator);
				sb.append("]");
				sb.append(".");
			}
			else {
				// An unset separator defaults to "/" for execute's and the callbacks' object names.
				prefixSeparator = "/";
				sb.append("The separator between OCI object prefix and object names is not set. The default is ");
				sb.append("[");
				sb.append("/");
				sb.append("]");
			}

			sb.append(System.lineSeparator());

			if (bucketMapper != null) {
				sb.append("  The OCI bucket will be resolved using the mapping template of [");
				sb.append(props.getBucketMappingTemplate());
				sb.append("] which resolves to [");
				bucketMapper.logState(sb);
				sb.append("].");
			} else {
				String str = "The bucketMapper is a required configuration property and is not set.";
				logger.error(str);
				throw new ConfigException(str);
			}

			sb.append(System.lineSeparator());

			// Proxy configuration.
			if (props.getProxyUri() != null) {
				sb.append("  OCI will be connected through proxy URL [");
				sb.append(props.getProxyUri());
				sb.append("].");

			} else {
				sb.append("  OCI connection is not going through a proxy server.");
			}

			sb.append(System.lineSeparator());

			sb.append("  The OCI event handler will take the following actions with data files at finalization.");
			sb.append(System.lineSeparator());

			// Only ACTION_NONE and ACTION_DELETE add a line; only ACTION_DELETE changes behaviour,
			// in successCallback.
			switch (props.getFinalizeAction()) {
				case ACTION_NONE:
					sb.append("    Generated OCI files will be left in place.");
					break;
				case ACTION_DELETE:
					sb.append("    Generated OCI files will be deleted.");
					break;

				default:
					break;
			}

			sb.append(System.lineSeparator());
			sb.append("**** End OCI Event Handler - Configuration Summary ****");
			sb.append(System.lineSeparator());
			logger.info( sb.toString() );
        } else {
			String str = "The OCI Service configFilePath is a required configuration property and is not set.";
			logger.error(str);
			throw new ConfigException(str);
		}

        // Establish access.
        try {
            // The provider reads the named profile from the config file; an unreadable file makes
            // init return ABEND rather than throw.
            provider = new ConfigFileAuthenticationDetailsProvider(
                    props.getConfigFilePath(), props.getProfile());
        } catch (IOException e) {
            logger.error("Error occurred while reading OCI config file.", e);
            return Status.ABEND;
        }

        ObjectStorageClient.Builder clientBuilder = ObjectStorageClient.builder();

        // With a proxy URI set, an Apache proxy decorator is installed on the client builder;
        // username and password are added only when they are non-null.
        if(props.getProxyUri()!=null){
            ApacheProxyConfig.ApacheProxyConfigBuilder proxyBuilder = ApacheProxyConfig.builder();
            proxyBuilder.uri(props.getProxyUri());

            // Put username and password on the proxy if specified.
            if (props.getProxyUsername() != null) {
                proxyBuilder.username(props.getProxyUsername());
            }

            if (props.getProxyPassword() != null) {
                proxyBuilder.password(props.getProxyPassword());
            }
            ApacheProxyConfig proxyConfig = proxyBuilder.build();

            ApacheProxyConfigDecorator decorator = new ApacheProxyConfigDecorator(proxyConfig);
            ClientConfigurator configurator = new ApacheConfigurator(Collections.singletonList(decorator));
            clientBuilder.clientConfigurator(configurator);
        }

        // The region is set right after the build so that the connectivity check and every later
        // request target the configured region.
        client = clientBuilder.build(provider);
        client.setRegion(props.getRegion());

        // Get the namespace for the tenant so we can verify correctness.
        try {
            // The namespace itself is discarded; the call only proves that the credentials, region
            // and proxy work, turning a failure into a ConfigException.
            client.getNamespace(GetNamespaceRequest.builder().build());
        } catch (BmcException e) {
            String str = "Error occurred while connecting to OCI.  " +
                    "Verify the credentials of OCI and the proxy settings if configured.";
            logger.error(str, e);
            throw new ConfigException(str);
        }

        // Allowing multipart and parallel uploads lets the UploadManager split large files into
        // parts that are sent concurrently.
        uploadConfiguration = UploadConfiguration.builder()
                .allowMultipartUploads(true)
                .allowParallelUploads(true)
                .build();
        uploadManager = new UploadManager(client, uploadConfiguration);

        // A failed bucket listing becomes init's result, although the throughput task below is
        // still scheduled.
        Status status = listBuckets();

        if(props.isReportThroughput()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            // The first report comes 60 seconds after init, and each later one 60 seconds after
            // the previous report finishes.
            scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(this::reportThroughput, 60000, 60000, TimeUnit.MILLISECONDS);
        }

        return status;
    }

    public Status execute(EventState upStreamState, EventState thisState) {
        logger.debug("In OCI Event Handler EXECUTE state.");
        Status status = Status.OK;
        // Measured here and added to loadTimeMillis in the finally block, so abended and
        // early-returning calls are counted too.
        long startTimeMillis = System.currentTimeMillis();

        boolean isBucketExists;

        TableName tn = upStreamState.getTableName();
        String srcdirName;
        String fileName;
        String suffix = null;
        Properties properties = upStreamState.getProperties();

        // fw.datafiledir  fw.datafilename fw.suffix ----> source file
        // fw.datafiledir and fw.datafilename rewritten after success.

        OperationCountInfo opCountInfo = upStreamState.getOperationCountInfo();
        try {
            String bucketName = null;
            String OCIFileName=null;
            String OCIDirName =null;

            // Get name mapping
            bucketName = bucketMapper.performMapping(null, null, tn, false, opCountInfo);
            // Check the event handler has access to the named bucket, if not try to create the bucket.
            isBucketExists = createBucketIfNotExists(bucketName);

            if (isBucketExists) {
                // These properties are written by the upstream file writer and together locate the
                // local source file.
                srcdirName = properties.getProperty("fw.datafiledir");
                fileName = properties.getProperty("fw.datafilename");
                suffix = properties.getProperty("fw.suffix");

                String location = properties.getProperty("fw.location");

                // We only will process the file if the location is the local file system.
                if ((location != null) && (!location.isEmpty())) {
                    // Log the fact and return.
                    StringBuilder sb = new StringBuilder();
                    sb.append("The OCI event handler encountered an exception.  ");
                    sb.append("The location of file [");
                    sb.append(fileName);

                    if (suffix != null) {
                        sb.append(suffix);
                    }

                    sb.append("] in directory [");
                    sb.append(srcdirName);
                    sb.append("] is [");
                    sb.append(location);
                    sb.append("].  The location must be the local file system.");
                    logger.error(sb.toString());
                    return Status.ABEND;
                }

            // The path and file name are mapped again for each file; with no file name template,
            // the upstream name without its suffix is used.
            OCIDirName = props.getPathMapper().performMapping(
                    null, null, tn, false, opCountInfo);
            // If no template mapping is set for the OCI file name we will use the upstream file name.
            if (props.getFileNameMapper() != null) {
                OCIFileName = props.getFileNameMapper().performMapping(
                        null, null, tn, false, opCountInfo);
            } else {
                OCIFileName = fileName;
            }
                // The source path includes the suffix, the target does not; for example dir
                // "/out", file "t1_001", suffix ".json", mapped path "db/t1" and "/" give a source
                // of FWFileUtils.buildPath("/out", "t1_001", ".json") and an object named
                // "db/t1/t1_001".
                String sourceName = FWFileUtils.buildPath(srcdirName, fileName, suffix);
                String targetName = OCIDirName + prefixSeparator + OCIFileName;
                try {
                    PutObjectRequest.Builder builder = PutObjectRequest.builder();
                    // Content type and language are always passed to the request, while the
                    // encoding is set only when it is configured.
                    builder.bucketName(bucketName)
                            .namespaceName(props.getNamespace())
                            .objectName(targetName)
                            .contentType(props.getContentType())
                            .contentLanguage(props.getContentLanguage());
                    if (props.getContentEncoding() != null) {
                        builder.contentEncoding(props.getContentEncoding());
                    }

                    PutObjectRequest request = builder.build();
                    // allowOverwrite(true) means that uploading a file whose mapped name already
                    // exists replaces the stored object instead of failing.
                    UploadManager.UploadRequest uploadDetails =
                            UploadManager.UploadRequest.builder(new File(sourceName)).allowOverwrite(true).build(request);

                    // upload object
                    UploadManager.UploadResponse response = uploadManager.upload(uploadDetails);
                    logger.debug(new StringBuilder("Task completed. State:").append(response.getOpcRequestId()).toString());
                } catch (BmcException e) {
                    logger.error("Error occurred while uploading the object to OCI.", e);
                    status = Status.ABEND;
                }
            } else {
                logger.error(new StringBuilder("OCI bucket with name [ ").append(bucketName).append(" ]  does not exist and could not be created.").toString());
                status = Status.ABEND;
            }


            // The downstream state is filled only after a successful upload, so a failure leaves
            // eh.success unset in thisState and failureCallback then deletes nothing.
            if (status == Status.OK) {

                // Prepare downstream EventState properties.
                thisState.copyEventState(upStreamState);

                // We update the fw properties with the OCI location and remove the suffix
                Properties outputProperties = thisState.getProperties();
                // The callbacks rebuild the object name as datafiledir + prefixSeparator +
                // datafilename, which matches targetName built above.
                outputProperties.setProperty("fw.datafiledir", OCIDirName);
                outputProperties.setProperty("fw.datafilename", OCIFileName);

                if (suffix != null) {
                    // Removing the suffix keeps downstream handlers from appending an extension
                    // that the object name does not have.
                    outputProperties.remove("fw.suffix");
                }

                // Set the location of the file to oci.
                outputProperties.setProperty("fw.location", "OCI");

                // Used by the callbacks to locate the uploaded object.
                outputProperties.setProperty("oci.bucket", bucketName);

                // For successCallback/failureCallback.
                outputProperties.setProperty("eh.success", "true");

                // Let downstream event handlers form the object path.
                outputProperties.setProperty("oci.region", props.getRegion().getRegionId());
                // The region, namespace and separator, together with oci.bucket, let downstream
                // handlers address the object without knowing this handler's settings.
                outputProperties.setProperty("oci.bucket.namespace", props.getNamespace());
                outputProperties.setProperty("oci.object.prefix.separator", prefixSeparator);
            }
        }
        finally {
            // Runs on every exit path, including the early ABEND return, so the report covers all
            // files seen.
            operationsProcessed.addAndGet(opCountInfo.getOperationCount());
            loadTimeMillis.addAndGet(System.currentTimeMillis() - startTimeMillis);
        }

        return status;
    }

    /**
     * This method is called if all downstream writes for this operations were
     * successful.
     */
    public Status successCallback(EventState upStreamState, EventState thisState) {
        // Deletes the object only when the finalize action is ACTION_DELETE, using the bucket,
        // directory and name that execute stored in thisState; a failed delete is only logged, and
        // the method returns OK either way.
        Status status = Status.OK;
        // We only do actions here if the finalize action is delete.
        if (props.getFinalizeAction() == FWFinalizeAction.ACTION_DELETE) {
            Properties properties = thisState.getProperties();
            String bucket = properties.getProperty("oci.bucket");
            String dir = properties.getProperty("fw.datafiledir");
            String fileName = properties.getProperty("fw.datafilename");
            if (logger.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("OCI event handler successful finalize action, removing file [");
                sb.append(fileName);
                sb.append("].");
                logger.debug(sb.toString());
            }
            // The same prefixSeparator field used in execute, so the rebuilt name equals the
            // uploaded object's name.
            deleteObjectInBucket(bucket, dir + prefixSeparator + fileName);
        }
        return status;
    }

    /**
     * This method is invoked if this operation failed for any reason.
     */
    public void failureCallback(EventState upStreamState, EventState thisState) {
        // We only do actions here if the file was written successfully.
        Properties properties = thisState.getProperties();

        // The upload is undone only if execute got as far as setting eh.success, and this happens
        // whatever the finalize action is, so a failure further down the chain leaves no object
        // behind.
        if (properties != null) {
            String success = properties.getProperty("eh.success");

            // Process the value.
            if ((success != null) && (success.equals("true"))) {
                // The file was uploaded, so remove it.
                String bucket = properties.getProperty("oci.bucket");
                String dir = properties.getProperty("fw.datafiledir");
                String fileName = properties.getProperty("fw.datafilename");
                StringBuilder sb = new StringBuilder();
                sb.append("OCI event handler failure finalize action, removing OCI file [");
                sb.append(fileName);
                sb.append("].");
                logger.warn(sb.toString());
                // The Status from the delete is ignored; an error is only logged.
                deleteObjectInBucket(bucket, dir + prefixSeparator + fileName);
            }
        }
    }


    /**
     * Rate is operations divided by whole seconds of upload time, using integer division; for
     * example 4500 operations in 2300 ms gives 2 seconds and a rate of 2250, while under one
     * second the raw operation count is reported as the rate, and nothing is logged until some
     * time has been recorded.
     */
    private void reportThroughput() {
        if(loadTimeMillis.get()>0) {
            logger.info("Begin OCI Event handler upload statistics ********START*********************************");
            // The AtomicLong is passed straight to the placeholder, so its toString prints the
            // value current at logging time.
            logger.info("\tTime spent loading files into ObjectStore [{} ms]", loadTimeMillis);
            long rate = operationsProcessed.get();
            long seconds = loadTimeMillis.get()/1000;
            if(seconds>0) {
                rate = operationsProcessed.get()/seconds;
            }
            logger.info("\t[{}] operations processed, rate[{}] operations/sec.", operationsProcessed, rate);
            logger.info("End OCI Event handler upload statistics ********END***********************************");
        }
    }

    /**
     * Performed at Replicat shutdown
     */
    @Override
    public void destroy() {
        // If init never built a client, the exception from close is caught and logged, and the
        // rest of the shutdown still runs.
        try {
           client.close();
        } catch (Exception e) {
            logger.error("Error occuried while closing the client" , e);
        }
        provider = null;
        uploadConfiguration = null;
        uploadManager=null;
        client = null;
        // cancel(true) interrupts a report in progress; the final reportThroughput call below runs
        // whether or not reporting was enabled.
        if(props.isReportThroughput()) {
            if(scheduledFuture != null){
                scheduledFuture.cancel(true);
            }
            if(scheduledExecutorService!=null){
                scheduledExecutorService.shutdownNow();
            }
        }
        reportThroughput();
    }

    // These set[property] methods are called by Replicat if the respective property
    // is set in the properties file.
    public void setConfigFilePath(String configFilePath) {
        // Only stored here; init requires it and reads the credentials from this file using the
        // profile set below.
        props.setConfigFilePath(configFilePath);
    }

    public void setProfile(String profile) {
        props.setProfile(profile);
    }

    /**
     * The namespace is sent with every put, delete, list and create request.
     */
    public void setNamespace(String namespaceName) { props.setNamespace(namespaceName);  }

    public void setContentType(String contentType) {
        props.setContentType(contentType);
    }

    public void setContentEncoding(String contentEncoding) {
        props.setContentEncoding(contentEncoding);
    }

    public void setContentLanguage(String contentLanguage) {
        props.setContentLanguage(contentLanguage);
    }

    /**
     * The compartment scopes both the bucket listing and any bucket that gets created.
     */
    public void setCompartmentID(String compartmentID) {
        props.setCompartmentID(compartmentID);
    }

    public void setRegion(String region) {
        props.setRegion(region);
    }

    public void setPathMappingTemplate(String template) {
        props.setPathMappingTemplate(template);
    }

    public void setFileNameMappingTemplate(String template) {
        props.setFileNameMappingTemplate(template);
    }

    public void setbucketMappingTemplate(String template) {
        props.setBucketMappingTemplate(template);
    }

    /**
     * Only ACTION_DELETE has an effect, making successCallback remove the uploaded object.
     */
    public void setFinalizeAction(String action) {
        props.setFinalizeAction(action);
    }

    /**
     * Leaving this unset keeps "/" as the separator.
     */
    public void setObjectPrefixSeparator(String prefixSeparator) {
        props.setObjectPrefixSeparator(prefixSeparator);
    }

    /**
     * When true, init schedules reportThroughput every 60 seconds.
     */
    public void setReportThroughput(boolean reportThroughput) {
        props.setReportThroughput(reportThroughput);
    }
  

    public void setProxyServer(String server) {
        props.setProxyServer(server);
    }

    public void setProxyPort(String port) {
        props.setProxyPort(port);
    }

    public void setProxyProtocol(String protocol) {
        props.setProxyProtocol(protocol);
    }

    /**
     * init uses proxy credentials only when the proxy URI is set, and adds each one only when it
     * is non-null.
     */
    public void setProxyUsername(String username) {
        props.setProxyUsername(username);
    }

    public void setProxyPassword(String password) {
        props.setProxyPassword(password);
    }

    /**
     * Checks the cache first, then the listing already held, and then refreshes the listing and
     * checks again; a bucket is cached only when found, and a failed refresh leaves the old
     * listing in place.
     */
    private boolean isBucketExists(String bucketName) {

        if (cachedBuckets.contains(bucketName)) {
            return true;
        }
        if(checkList(bucketName)){
            cachedBuckets.add(bucketName);
        }
        else{
            listBuckets();
            if(checkList(bucketName)){
                cachedBuckets.add(bucketName);
            }
        }
        return cachedBuckets.contains(bucketName);
    }
    /**
     * A linear, case-sensitive scan of the items in the last listing.
     */
    private boolean checkList(String bucketName){
        boolean isExists = false;
        for (BucketSummary bucket : bucketListing.getItems()) {
            if (bucket.getName().equals(bucketName)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }
    /**
     * Any error, including a missing object, is logged and gives false; only a successful
     * getObject gives true.
     */
    private boolean isObjectExists(String objectName, String bucketName) {
        boolean isObjectExists = false;

            try {
                client.getObject(GetObjectRequest.builder()
                        .namespaceName(props.getNamespace())
                        .bucketName(bucketName)
                        .objectName(objectName)
                        .build());
                isObjectExists = true;
            } catch (BmcException e) {
                logger.error(new StringBuilder(" Error occuried while accesing the object [ ").append(objectName).append(" ] or object doesn't exist . ").toString(), e);

            } catch (Exception e) {
                logger.error(new StringBuilder(" Error occuried while accesing the bucket [ ").append(bucketName).append(" ] or bucket doesn't exist . ").toString(), e);

            }
        return isObjectExists;
    }

    /**
     * Synchronized on this, the same lock as createBucketIfNotExists; an exception from the delete
     * gives ABEND, while a null client is logged but leaves the status OK.
     */
    private synchronized Status deleteObjectInBucket(String bucketName, String objectName) {
        Status status=Status.OK;
        if (client != null) {
            try {
                client.deleteObject(
                        DeleteObjectRequest.builder()
                                .namespaceName(props.getNamespace())
                                .bucketName(bucketName)
                                .objectName(objectName)
                                .build()
                );
            } catch (Exception ex) {
                logger.error(new StringBuilder("The OCI bucket with name [ ").append(bucketName).append(" ] or "+
                                "Object with name [ ").append(objectName).append(" ] cannot be deleted.").toString(),
                        ex);
                status=Status.ABEND;
            }
        } else {
            logger.error(new StringBuilder("The OCI bucket with name [ ").append(bucketName).append(" ] or "+
                            "Object with name [ ").append(objectName).append(" ] cannot be deleted.").toString());
            }
        return status;
    }

    /**
     * A new bucket is created private in the configured compartment but not cached here; on the
     * next call isBucketExists misses both the cache and the old listing, re-lists, finds the
     * bucket and caches it.
     */
    private synchronized boolean createBucketIfNotExists(String bucketName) {
        boolean isBucketCreated = true;

        if (!isBucketExists(bucketName)) {

           try {
                //  Creating the bucket.
           CreateBucketResponse createBucketResponse = client.createBucket(
                    CreateBucketRequest.builder()
                            .namespaceName(props.getNamespace())
                            .createBucketDetails(CreateBucketDetails.builder()
                                    .name(bucketName)
                                    .compartmentId(props.getCompartmentID())
                                    .publicAccessType(CreateBucketDetails.PublicAccessType.NoPublicAccess)
                                    .build())
                            .build());

            logger.info(new StringBuilder("Created a bucket : ").append(createBucketResponse.getBucket()).toString());
            } catch (BmcException e) {
               // BucketAlreadyExists means that another writer created the bucket or that the
               // listing did not show it, so the bucket is cached and treated as present.
               if (e.getServiceCode().equals("BucketAlreadyExists")) {
                   logger.debug(new StringBuilder("Failed to create the OCI bucket with name  [ ").append(bucketName)
                           .append(" ], bucket exists.").toString());
                   cachedBuckets.add(bucketName);
                   return true;
               } else {
                   logger.error(new StringBuilder("Failed to create the OCI bucket with name  [ ").append(bucketName).append(" ] , due to error . ")
                           .toString(), e);
                   isBucketCreated = false;
               }
            }
        }

        return isBucketCreated;
    }
    /**
     * bucketListing is replaced only when the request succeeds; an error leaves the previous
     * listing and returns ABEND.
     */
    private Status listBuckets() {
        Status status = Status.OK;
        ListBucketsRequest.Builder listBucketsBuilder = ListBucketsRequest.builder()
                .namespaceName(props.getNamespace())
                .compartmentId(props.getCompartmentID());
        try {
            bucketListing = client.listBuckets(listBucketsBuilder.build());
            }catch (Exception e){
            logger.error("Error occured while fetching bucket list.", e);
            status = Status.ABEND;
        }
        return status;
    }

    /**
     * Collects the result of an asynchronous OCI request.
     */
    private static class ResponseHandler<IN, OUT> implements AsyncHandler<IN, OUT> {
        /**
         * The callbacks store their result and then count down the one-count latch, so
         * waitForCompletion blocks until one of them has fired; the latch also makes the stored
         * values visible to the waiting thread.
         */
        private OUT item;
        private Throwable failed = null;
        private CountDownLatch latch = new CountDownLatch(1);

        private OUT waitForCompletion() throws Exception {
            latch.await();

            if (failed != null) {
                // The failure is rethrown as it is; any Throwable that is not an Exception is cast
                // to Error and thrown.
                if (failed instanceof Exception) {
                    throw (Exception) failed;
                } else {
                    throw (Error) failed;
                }
            }

            return item;
        }

        @Override
        public void onSuccess(IN request, OUT response) {

            item = response;

            latch.countDown();
        }

        @Override
        public void onError(IN request, Throwable error) {
            failed = error;

            latch.countDown();
        }
    }
}

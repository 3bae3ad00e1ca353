package oracle.goldengate.eventhandler.objectstore.oci;

import com.oracle.bmc.Region;

import oracle.goldengate.datasource.mapping.TemplateNameMapper;
import oracle.goldengate.handler.filewriter.FWFinalizeAction;
import oracle.goldengate.util.ConfigException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This class stores the properties from the configuration file
 * specific to the GoldenGate Event Handler for OCI Object Storage.
 * The properties are set using the setter methods for each property.
 * <p>Use the getter methods to obtain the property values.</p>
 */
public class OCIEventHandlerProperties {

    /** class logger handle */
    private static final Logger logger = LoggerFactory.getLogger(OCIEventHandlerProperties.class);

    /** path to OCI configuration settings file (i.e., ~/.oci/config) */
    private String configFilePath;
    /** profile found in configuration file (i.e., DEFAULT) */
    private String profile;
    /** namespace holding the buckets for object storage */
    private String namespace;
    /** compartment id for the bucket namespace */
    private String compartmentID;
    /** region id for selection of service endpoint */
    private Region region;

    /**
     * Upload metadata defaults, used unless overridden. A null content encoding means no encoding
     * value has been configured.
     */
    private String contentType = "application/octet-stream";
    private String contentEncoding = null;
    private String contentLanguage = "en";

    /** path name resolution template for this handler use case */
    private String pathMappingTemplate = null;
    /** path name resolution engine */
    private TemplateNameMapper pathMapper = null;
    /** filename resolution template for this use case */
    private String fileNameMappingTemplate = null;
    /** filename resolution engine */
    private TemplateNameMapper fileNameMapper = null;
    /** bucket name resolution template for this use case */
    private String bucketMappingTemplate = null;
    /** bucket name resolution engine */
    private TemplateNameMapper bucketMapper = null;
    /** separator string to use in the prefix string */
    private String prefixSeparator = "/";

    /**
     * Derived from the protocol, server and port by getProxyUri and never set directly. The port
     * is kept as a string and gets no numeric check here.
     */
    private String proxyUri = null;
    private String proxyServer = null;
    private String proxyPort = null;
    /**
     * Default scheme for the derived proxy URI. setProxyProtocol limits it to http or https.
     */
    private String proxyProtocol = "http";
    private String proxyUsername = null;
    private String proxyPassword = null;

    /** report upload activity throughput */
    private boolean reportThroughput = false;
    /** finalize action */
    private FWFinalizeAction finalizeAction = FWFinalizeAction.ACTION_NONE;

    /**
     * Constructor
     */
    public OCIEventHandlerProperties() {
    }

    /**
     * Set the OCI service endpoint region.
     * @param regionId OCI region
     */
    public void setRegion(String regionId) {
        // The region id is converted to a Region when set, so a later getRegion call returns the
        // converted object and not the raw string.
        region = Region.fromRegionId(regionId);
    }

    /**
     * Get the OCI region
     * @return Region
     */
    public Region getRegion() {
        return region;
    }

    /**
     * Get configuration file path
     * @return string
     */
    public String getConfigFilePath() {
        return configFilePath;
    }

    /**
     * Set file path to the configuration file
     * @param configFilePath Configuration file path
     */
    public void setConfigFilePath(String configFilePath) {
        // Stored as given. No check is made here that the file exists or that the profile is
        // present in it.
        this.configFilePath = configFilePath;
    }

    /**
     * Get configuration profile name
     * @return string
     */
    public String getProfile() {
        return profile;
    }

    /**
     * Set configuration profile name
     * @param profile Profile name
     */
    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Get the OCI namespace for object storage
     * @return string
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Set the OCI namespace for object storage
     * @param namespaceName String value
     */
    public void setNamespace(String namespaceName) {
        this.namespace = namespaceName;
    }

    /**
     * Get the object content type
     * @return string
     */
    public String getContentType() {
        return this.contentType;
    }

    /**
     * Set object content type
     * @param contentType String value
     */
    public void setContentType(String contentType){
        this.contentType = contentType;
    }

    /**
     * Get the object content encoding
     * @return Content encoding
     */
    public String getContentEncoding() {
        return this.contentEncoding;
    }

    /**
     * Set object content encoding
     * @param contentEncoding Content encoding
     */
    public void setContentEncoding(String contentEncoding){
        this.contentEncoding = contentEncoding;
    }

    /**
     * Get obejct content language
     * @return String
     */
    public String getContentLanguage() {
        return this.contentLanguage;
    }

    /**
     * Set object content language
     * @param contentLanguage Language
     */
    public void setContentLanguage(String contentLanguage){
        this.contentLanguage = contentLanguage;
    }

    /**
     * Set compartment ID in which uploaded objects will be located
     * @param compartmentID ID number
     */
    public void setCompartmentID(String compartmentID) {
        this.compartmentID = compartmentID;
    }

    /**
     * Get compartment id
     * @return string
     */
    public String getCompartmentID() {
        return this.compartmentID;
    }

    /**
     * Set the mapping rules used to resolve Object Storage path locations
     * @param template Template string used in mapping
     */
    public void setPathMappingTemplate(String template) {
        pathMappingTemplate = template;
    }

    /**
     * Get the mapping rules used to resolve OCI path
     * @return String value
     */
    public String getPathMappingTemplate() {
        return pathMappingTemplate;
    }

    /**
     * Get the mapper used to convert the OCI path
     * @return TemplateNameMapper
     */
    public TemplateNameMapper getPathMapper() {
        // Parsed lazily on first use and then cached, so a later setPathMappingTemplate call does
        // not replace an already built mapper.
        if (pathMapper == null) {
            // The path template is mandatory. A null or empty template fails here with
            // ConfigException rather than producing a null mapper.
            if (pathMappingTemplate == null || pathMappingTemplate.isEmpty()) {
                String err = "Configuration exception in OCI Upload Event Handler.  The mapping template to resolve the path in OCI for uploaded files is not configured.";
                logger.error(err);
                throw new ConfigException(err);
            }
            pathMapper = new TemplateNameMapper();
            pathMapper.parseTemplate(pathMappingTemplate);
        }
        return pathMapper;
    }


    /**
     * Set the mapping rules used to resolve the OCI object name
     * @param template Template to use for object name resolution
     */
    public void setFileNameMappingTemplate(String template) {
        this.fileNameMappingTemplate = template;
    }

    /**
     * Get the mapping rules used to resolve OCI filename
     * @return String value
     */
    public String getFileNameMappingTemplate() {
        return fileNameMappingTemplate;
    }

    /**
     * Get the mapper used to convert the OCI object name
     * @return TemplateNameMapper
     */
    public TemplateNameMapper getFileNameMapper() {
        if (fileNameMapper == null) {
            // The file name template is optional. With a null or empty template this returns null,
            // so callers must handle a null mapper. While it is null, the template is checked
            // again on each call.
            if (fileNameMappingTemplate != null && !fileNameMappingTemplate.isEmpty()) {
                fileNameMapper = new TemplateNameMapper();
                fileNameMapper.parseTemplate(fileNameMappingTemplate);
            }
        }
        return fileNameMapper;
    }

    /**
     * Set the mapping rules used to resolve OCI bucket name
     * @param template Template to use for bucket name resolution
     */
    public void setBucketMappingTemplate(String template) {
        this.bucketMappingTemplate = template;
    }

      /**
     * Get the mapping rules used to resolve OCI bucket name
     * @return String value
     */
    public String getBucketMappingTemplate() {
        return bucketMappingTemplate;
    }

    /**
     * Get the mapper used to convert the OCI bucket name
     * @return TemplateNameMapper
     */
    public TemplateNameMapper getBucketMapper() {
        if (bucketMapper == null) {
            // The bucket template is optional in the same way as the file name template. Without
            // it this returns null, and a mapper, once built, is not rebuilt when the template
            // changes.
            if (bucketMappingTemplate != null && !bucketMappingTemplate.isEmpty()) {
                bucketMapper = new TemplateNameMapper();
                bucketMapper.parseTemplate(bucketMappingTemplate);
            }
        }
        return bucketMapper;
    }

    /**
     * Set the local file finalize action
     * @param action
     */
    public void setFinalizeAction(String action) {
        // Only none and delete are accepted. Move, rename and move-rename are recognized but
        // rejected with their own message, and anything else is reported as invalid. Every
        // rejection throws before assignment, so the previously set action is kept.
        if (FWFinalizeAction.ACTION_NONE.compareAction(action)) {
            finalizeAction = FWFinalizeAction.ACTION_NONE;
        } else if (FWFinalizeAction.ACTION_DELETE.compareAction(action)) {
            finalizeAction = FWFinalizeAction.ACTION_DELETE;
        } else if (FWFinalizeAction.ACTION_MOVE.compareAction(action)) {
            String err = "The OCI finalize action of [move] is not supported.  Only [none] and [delete] are supported.";
            logger.error(err);
            throw new ConfigException(err);
        } else if (FWFinalizeAction.ACTION_RENAME.compareAction(action)) {
            String err = "The OCI finalize action of [rename] is not supported.  Only [none] and [delete] are supported.";
            logger.error(err);
            throw new ConfigException(err);
        } else if (FWFinalizeAction.ACTION_MOVE_RENAME.compareAction(action)) {
            String err = "The OCI finalize action of [move-rename] is not supported.  Only [none] and [delete] are supported.";
            logger.error(err);
            throw new ConfigException(err);
        } else {
            String err = new StringBuilder("The OCI finalize action of [").append(action).append("] is not valid.  Modify the configuration and restart.").toString();
            logger.error(err);
            throw new ConfigException(err);
        }
    }

    /**
     * Set the object prefix separator character to insert between the prefix and file name
     * @param prefixSeparator 
     */
    public void setObjectPrefixSeparator(String prefixSeparator) {
        // Inserted between the object prefix and the file name. It defaults to "/" and is stored
        // without validation, so an empty string joins the two directly.
        this.prefixSeparator = prefixSeparator;
    }

    /**
     * Get obejct prefix separator
     * @return separator string
     */
    public String getObjectPrefixSeparator() {
        return this.prefixSeparator;
    }

    /**
     * Get finalize action
     * @return FWFinalizeAction
     */
    public FWFinalizeAction getFinalizeAction() {
        return finalizeAction;
    }

    /**
     * Test for report throughput
     * @return true if reporting throughput
     */
    public boolean isReportThroughput() {
        return reportThroughput;
    }
    
    /** 
     * Set report throughput
     * @param reportThroughput
     */
    public void setReportThroughput(boolean reportThroughput) {
        // Off by default.
        this.reportThroughput = reportThroughput;
    }

    /**
     * Set proxy server for communicating with OCI Object Storage service
     * @param server Proxy host name
     */
    public void setProxyServer(String server) {
        proxyServer = server;
    }


    /**
     * Set proxy server port for communicating with OCI Object Storage service
     * @param port Port number
     */
    public void setProxyPort(String port) {
        proxyPort = port;
    }

    /**
     * Set proxy protocol for communicating with OCI Object Storage service
     * @param protocol Protocol to use to connect
     */
    public void setProxyProtocol(String protocol) {
        // Matching is case-insensitive, so "HTTPS" is accepted, but only the lowercase form is
        // stored. Any other value throws ConfigException and keeps the previous protocol. A null
        // protocol fails on toLowerCase with a NullPointerException.
        switch (protocol.toLowerCase()) {
            case "http":
                proxyProtocol = "http";
                break;
            case "https":
                proxyProtocol = "https";
                break;
            default:
                logger.error(new StringBuilder("The proxy protocol setting of [").append(protocol).append("] is not supported.").toString());
                throw new ConfigException(new StringBuilder("The proxy protocol setting of [").append(protocol).append("] is not supported.").toString());
        }
    }

    /**
     * Get proxy URI
     * @return String
     */
    public String getProxyUri() {
        if (proxyUri == null) {
            if (proxyServer != null && proxyPort != null) {
                proxyUri = new StringBuilder(proxyProtocol).append("://").append(proxyServer).append(":").append(proxyPort).toString();
            }
        }
        return proxyUri;
    }

    /**
     * Set proxy user name for communicating with OCI Object Storage service
     * @param username String value
     */
    public void setProxyUsername(String username) {
        proxyUsername = username;
    }

    /**
     * Get proxy user name for communicating with OCI Object Storage service
     * @return String value
     */
    public String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Set proxy password for communicating with OCI Object Storage service
     * @param password String value
     */
    public void setProxyPassword(String password) {
        proxyPassword = password;
    }
    
    /**
     * Get proxy password for communicating with OCI Object Storage service
     * @return String value
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

}

/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage;

import java.nio.file.Path;

import com.oracle.bmc.Region;
import com.oracle.bmc.objectstorage.requests.CreateBucketRequest;
import com.oracle.bmc.objectstorage.requests.DeleteObjectRequest;
import com.oracle.bmc.objectstorage.requests.GetNamespaceRequest;
import com.oracle.bmc.objectstorage.requests.GetObjectRequest;
import com.oracle.bmc.objectstorage.requests.ListBucketsRequest;
import com.oracle.bmc.objectstorage.requests.PutObjectRequest;
import com.oracle.bmc.objectstorage.responses.CreateBucketResponse;
import com.oracle.bmc.objectstorage.responses.ListBucketsResponse;

/** The object store's operations. Each failed request throws BmcException. */
public interface ObjectStorage extends AutoCloseable {
    void setRegion(Region region);

    String getNamespace(GetNamespaceRequest request);

    ListBucketsResponse listBuckets(ListBucketsRequest request);

    CreateBucketResponse createBucket(CreateBucketRequest request);

    /** The object's bytes. */
    byte[] getObject(GetObjectRequest request);

    void deleteObject(DeleteObjectRequest request);

    /** Stores the file as the object; without allowOverwrite an existing object is kept and the store answers an error. Returns the request id. */
    String putObject(PutObjectRequest request, Path file, boolean allowOverwrite);

    @Override
    void close();
}

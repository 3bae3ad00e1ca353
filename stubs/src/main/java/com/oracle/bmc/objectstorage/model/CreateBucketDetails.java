/* Stand-in for the cloud SDK: only what the event handler calls, sending real requests to the object-store stand-in (stubs.ObjectStoreServer). */
package com.oracle.bmc.objectstorage.model;

/** The bucket to create. */
public class CreateBucketDetails {
    /** Who may read the bucket's objects without credentials. */
    public enum PublicAccessType { NoPublicAccess }

    private String name;
    private String compartmentId;
    /** Kept as given; the store stand-in grants no public access. */
    private PublicAccessType publicAccessType;

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getCompartmentId() {
        return compartmentId;
    }

    public static class Builder {
        private final CreateBucketDetails details = new CreateBucketDetails();

        public Builder name(String name) {
            details.name = name;
            return this;
        }

        public Builder compartmentId(String compartmentId) {
            details.compartmentId = compartmentId;
            return this;
        }

        public Builder publicAccessType(PublicAccessType publicAccessType) {
            details.publicAccessType = publicAccessType;
            return this;
        }

        public CreateBucketDetails build() {
            return details;
        }
    }
}

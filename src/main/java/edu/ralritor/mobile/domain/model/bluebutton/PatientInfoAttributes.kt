/*
 * Holds one patient record with type, id, gender and birth date as plain strings, plus lists of
 * extensions, identifiers, names and addresses. equals checks the eight properties in declaration
 * order and returns false at the first difference. hashCode folds the same eight properties in the
 * same order, so it stays consistent with equals as long as the element types' own methods do.
 */
package edu.ralritor.mobile.domain.model.bluebutton

class PatientInfoAttributes(val resourceType: String,
                            val id: String, val extension: List<EobExtension>,
                            val identifier: List<EobIdentifier>,val name: List<PatientName>,
                            val gender: String, val birthDate: String,
                            val address: List<PatientAddress>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PatientInfoAttributes) return false

        if (resourceType != other.resourceType) return false
        if (id != other.id) return false
        // List properties compare element by element in order, so the same names or addresses
        // listed in another order make two records unequal.
        if (extension != other.extension) return false
        if (identifier != other.identifier) return false
        if (name != other.name) return false
        if (gender != other.gender) return false
        if (birthDate != other.birthDate) return false
        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resourceType.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + extension.hashCode()
        result = 31 * result + identifier.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + gender.hashCode()
        // birthDate is compared and hashed as a raw string, so the same date written in two
        // formats counts as different.
        result = 31 * result + birthDate.hashCode()
        result = 31 * result + address.hashCode()
        return result
    }

    override fun toString(): String {
        return "PatientInfoAttributes(resourceType=$resourceType, id=$id, extension=$extension, identifier=$identifier, name=$name, gender=$gender, birthDate=$birthDate, address=$address)"
    }


}

package fr.quatano.reinbow.data.util

/**
 * The API's gender codes (RegisterBody.gender), ISO 5218 style: 1 male, 2 female.
 */
enum class Gender(val value : Int) {
    MALE (1),
    FEMALE (2);
}

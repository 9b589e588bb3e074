package fr.quatano.reinbow.data.model.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The connected user, the only row of the user table. The info objects are flattened into columns
 * of the same row (see UserDao_Impl).
 */
@Entity(tableName = "user")
data class User(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "user_id")
    var userId: Long?,
    @ColumnInfo(name = "user_hash")
    var userHash: String?,
    @ColumnInfo(name = "email")
    var email: String?,
    @ColumnInfo(name = "password")
    var password: String?,
    @ColumnInfo(name = "last_name")
    var lastName: String?,
    @ColumnInfo(name = "first_name")
    var firstName: String?,
    @ColumnInfo(name = "sex")
    var sex: String?,
    @ColumnInfo(name = "birth")
    var birth: String?,
    @ColumnInfo(name = "height")
    var height: Int?,
    @ColumnInfo(name = "is_diabetic")
    var isDiabetic: Boolean?,
    @Embedded
    var weightInfos: WeightInfos?,
    @Embedded
    var liquidInfos: LiquidInfos?,
    @Embedded
    var checkUp: CheckUp?,
    @Embedded
    var diabetesInfo: DiabetesInfo?,
    @Embedded
    var chelatorInfo: ChelatorInfo?,
    @Embedded
    var ircInfo: IrcInfo?
) {
    /**
     * True once the profile holds the weights, the liquid, check-up, chelator and IRC infos, and
     * the diabetes infos when the user is diabetic.
     */
    val isProfileCompleted: Boolean
        get() = weightInfos != null && liquidInfos != null && checkUp != null &&
                chelatorInfo != null && ircInfo != null &&
                (isDiabetic != true || diabetesInfo != null)
}

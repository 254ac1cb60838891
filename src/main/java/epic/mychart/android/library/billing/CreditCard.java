package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.utilities.SoapRequestBuilder;

import java.io.IOException;

/**
 * A payment card: one stored on file (ID from the server) or one the patient has just entered (ID -1),
 * which goes with a payment request together with the choice to store it.
 */
public class CreditCard implements Parcelable {

    /** The kind of card; the type ID is what the server sends and expects. */
    public enum CardType {
        Unknown(0),
        Visa(1),
        MasterCard(2),
        AmericanExpress(3),
        Discover(4);

        private final int typeId;

        CardType(int typeId) {
            this.typeId = typeId;
        }

        public int getTypeId() {
            return typeId;
        }

        /** The type with this ID; unknown IDs give Unknown. */
        public static CardType fromTypeId(int typeId) {
            for (CardType type : values()) {
                if (type.typeId == typeId) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    private int id = -1;
    private CardType cardType = CardType.Unknown;
    private String number;
    private String nameOnCard;
    private String expirationMonth;
    private String expirationYear;
    private boolean storeCard;

    public CreditCard() {
    }

    private CreditCard(Parcel in) {
        id = in.readInt();
        cardType = CardType.fromTypeId(in.readInt());
        number = in.readString();
        nameOnCard = in.readString();
        expirationMonth = in.readString();
        expirationYear = in.readString();
        storeCard = in.readByte() != 0;
    }

    /** The stored card's ID, or -1 for a card not on file. */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public CardType getCardType() { return cardType; }
    public void setCardType(CardType cardType) { this.cardType = cardType == null ? CardType.Unknown : cardType; }

    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }

    public String getNameOnCard() { return nameOnCard; }
    public void setNameOnCard(String nameOnCard) { this.nameOnCard = nameOnCard; }

    /** The month as the server sends it ("07"). */
    public String getExpirationMonth() { return expirationMonth; }
    public void setExpirationMonth(String expirationMonth) { this.expirationMonth = expirationMonth; }

    public String getExpirationYear() { return expirationYear; }
    public void setExpirationYear(String expirationYear) { this.expirationYear = expirationYear; }

    /** Whether a new card should be kept on file after the payment. */
    public boolean isStoreCard() { return storeCard; }
    public void setStoreCard(boolean storeCard) { this.storeCard = storeCard; }

    /** Writes the details of a card not on file into a payment request. */
    public void addToRequest(SoapRequestBuilder request) throws IOException {
        request.addValue("CardType", Integer.toString(cardType.getTypeId()));
        request.addValue("CardNumber", number);
        request.addValue("NameOnCard", nameOnCard);
        request.addValue("ExpirationMonth", expirationMonth);
        request.addValue("ExpirationYear", expirationYear);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cardType.getTypeId());
        dest.writeString(number);
        dest.writeString(nameOnCard);
        dest.writeString(expirationMonth);
        dest.writeString(expirationYear);
        dest.writeByte((byte) (storeCard ? 1 : 0));
    }

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        public CreditCard createFromParcel(Parcel source) { return new CreditCard(source); }
        public CreditCard[] newArray(int size) { return new CreditCard[size]; }
    };
}

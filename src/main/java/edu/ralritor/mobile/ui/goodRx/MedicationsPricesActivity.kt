/*
 * Shows price comparisons for one medication, identified by the ndc extra that
 * createMedicationsPricesIntent writes. onCreate gets PriceComparisonViewModel from the injected
 * factory, observes it, starts the load and attaches the injected price adapter, reusing the
 * medications screen's layout binding. onPricesState fills the adapter or shows a dialog. Tapping
 * a price opens CouponActivity with that price's couponKey.
 */
package edu.ralritor.mobile.ui.goodRx

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityMedicationsBinding
import edu.ralritor.mobile.domain.model.goodRx.MedicinePrices
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.ResourceState
import edu.ralritor.mobile.util.hideProgress
import edu.ralritor.mobile.util.showProgress
import javax.inject.Inject

class MedicationsPricesActivity : BaseActivity(), MedicationPricesAdapter.OnItemClickListener {
    private lateinit var binding: ActivityMedicationsBinding

    @Inject
    lateinit var medicationViewModelFactory: ViewModelProvider.Factory
    private lateinit var medicationsPricesViewModel: PriceComparisonViewModel
    @Inject
    lateinit var medicationPricesAdapter: MedicationPricesAdapter

    public override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = ActivityMedicationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.goodrx_price_comparision), true)
        setHomeVisible(false)

        medicationsPricesViewModel = getViewModel(medicationViewModelFactory)
        observeMedicationPrices()

        // The literal "ndc" must match the key used in createMedicationsPricesIntent; when the
        // extra is absent, an empty value is still loaded.
        val ndc = intent.getStringExtra("ndc")?: ""
        // This runs once per onCreate, so a recreated activity requests the prices again.
        medicationsPricesViewModel.loadPriceComparison(ndc)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = medicationPricesAdapter

        setupHandler()
        teardownHandler()
    }

    private fun getViewModel(factory: ViewModelProvider.Factory): PriceComparisonViewModel {
        return ViewModelProvider(
            this, factory
        ).get(PriceComparisonViewModel::class.java)
    }

    private fun observeMedicationPrices() {
        medicationsPricesViewModel.getLiveData().observe(
            this,
            Observer { onPricesState(it) })
    }

    /** Tell the user whether prices for the medication were found. */
    private fun onPricesState(prices: Resource<MedicinePrices>) {
        when (prices.status) {
            ResourceState.LOADING -> showProgress(binding.progressBar, this)
            ResourceState.SUCCESS -> {
                hideProgress(binding.progressBar, this)
                medicationPricesAdapter.medicationPrices =
                    prices.data?.priceData?.prices ?: ArrayList<MedicinePrices.Data.Price>()
                if (medicationPricesAdapter.medicationPrices.isEmpty()) {
                    DialogHelper.showSimpleDialog(
                        this, getString(R.string.goodrx_prices_not_available), getString(R.string.ok), null
                    )
                } else {
                    medicationPricesAdapter.notifyDataSetChanged()
                }
            }
            ResourceState.ERROR -> {
                hideProgress(binding.progressBar, this)
                val errorCode: String =
                    if(prices.message.toString() == "No error message")
                        getString(R.string.goodrx_prices_not_available)
                    else
                        prices.message.toString()
                DialogHelper.showSimpleDialog(this, errorCode, this.getString(R.string.ok), null)
            }
            // NONE only hides the progress bar, with no dialog and no change to the list.
            ResourceState.NONE -> hideProgress(binding.progressBar, this)
            else -> return
        }
    }

    /** Opens the coupon for the tapped price. */
    override fun onItemClick(view: View, position: Int) {

        // getOrNull gives null for a position outside the current list, and a price without a
        // couponKey is skipped the same way.
        val priceUrl = medicationPricesAdapter.medicationPrices.getOrNull(position)?.couponKey
        if (priceUrl != null) {
                startActivity(createCouponIntent(priceUrl))
        }
    }
}
